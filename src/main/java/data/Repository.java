package data;

/** The repository that ComponentFactory hands to AttributeStore. */
public interface Repository {
}
