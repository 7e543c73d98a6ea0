package com.tf.registration;

/**
 * Gives the activation actor of this platform. The factory is installed at start (the class named
 * by "tfo.registration.factory").
 */
public abstract class RegistrationFactory {
	private static RegistrationFactory factory;

	/**
	 * Not synchronized; passing null uninstalls, and getActorInstance then gives null.
	 */
	public static void setFactory(RegistrationFactory f) {
		factory = f;
	}

	/**
	 * @return the actor, or null when no factory is installed or the platform has no actor
	 */
	public static RegistrationActor getActorInstance() {
		// An installed factory may still give null for a platform without an actor.
		return factory != null ? factory.getActorInstanceImpl() : null;
	}

	protected abstract RegistrationActor getActorInstanceImpl();
}
