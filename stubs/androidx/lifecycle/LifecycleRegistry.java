package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx.lifecycle:lifecycle-runtime's LifecycleRegistry. The real one is an AAR that
 * needs a chain of further AARs (arch core-runtime); this keeps the state of its owner, moves it on
 * each event and tells the added observers, through lifecycle-common's Lifecycling.
 */
public class LifecycleRegistry extends Lifecycle {

    final LifecycleOwner owner;
    final List<LifecycleObserver> observers = new ArrayList<>();
    final List<LifecycleEventObserver> adapters = new ArrayList<>();
    State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        LifecycleEventObserver adapter = Lifecycling.lifecycleEventObserver(observer);
        observers.add(observer);
        adapters.add(adapter);
        State reached = State.INITIALIZED;
        while (reached.compareTo(state) < 0) {
            Event event = Event.upFrom(reached);
            adapter.onStateChanged(owner, event);
            reached = event.getTargetState();
        }
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        int i = observers.indexOf(observer);
        if (i >= 0) {
            observers.remove(i);
            adapters.remove(i);
        }
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void handleLifecycleEvent(Event event) {
        state = event.getTargetState();
        for (LifecycleEventObserver adapter : new ArrayList<>(adapters)) {
            adapter.onStateChanged(owner, event);
        }
    }
}
