package javax.wireless.messaging;

/** Stand-in for the JSR-120 messaging API, which MicroEmulator lacks (see org.microemu.cldc.sms). */
public interface Message {
}
