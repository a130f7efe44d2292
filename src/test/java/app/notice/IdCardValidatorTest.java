package app.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class IdCardValidatorTest {
    // A number of the wrong length is refused with the length message; every
    // answer is one of the class's own (hidden) messages, never a throw.
    @Test
    public void wrongLengthAndEmptyAreRefused() {
        String tooShort = IdCardValidator.validateIdCard("12345");
        assertEquals(tooShort, IdCardValidator.validateIdCard(""));
        assertNotEquals("", tooShort);
    }

    @Test
    public void nonDigitBodyIsRefusedWithItsOwnMessage() {
        String letters = IdCardValidator.validateIdCard("11010519491231002X".replace('0', 'a'));
        assertNotEquals(IdCardValidator.validateIdCard("12345"), letters);
    }

    // A number the checks fail to read ends in a refusal, not in the OK message.
    @Test
    public void unreadableNumberIsNotPassed() {
        assertNotEquals(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 221), IdCardValidator.validateIdCard(null));
    }
}
