package service;

/** The service that ComponentFactory and ServiceFactory hand on. */
public interface EventService {
}
