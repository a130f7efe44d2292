// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.core.registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExperimentRecorder {
    public final List<Integer> records = new CopyOnWriteArrayList<>();

    public void record(int value) {
        records.add(value);
    }
}
