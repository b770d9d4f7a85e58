package base;

/** Base class of the UPI SDK's request models: AppHolder.buildRequest takes any of them. */
public class AttributeEntry {
}
