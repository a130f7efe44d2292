package iI11i1I1;

import java.io.IOException;

/**
 * Stand-in for the obfuscated HTTP callback in package iI11i1I1 (failure, response).
 */
public interface II1i1I_2 {
    /** onFailure */
    void i11Ii1i(iiiI11ii_2 call, IOException e);

    /** onResponse */
    void ii1II111(iiiI11ii_2 call, iI1Ii11i response) throws IOException;
}
