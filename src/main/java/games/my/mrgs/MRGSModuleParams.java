package games.my.mrgs;

/**
 * Base of the typed parameters that an app hands to a module at the service start.
 */
public abstract class MRGSModuleParams {
}
