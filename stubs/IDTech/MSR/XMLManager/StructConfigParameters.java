package IDTech.MSR.XMLManager;

/**
 * Stand-in for the ID TECH UniMag SDK's reader configuration, which no registry serves. The app
 * only receives it in uniMagReaderMsg.onReceiveMsgAutoConfigCompleted, which it ignores.
 */
public class StructConfigParameters {
}
