/*
 * Chooses a RegistrationActor from the CPU architecture and operating system, and keeps the first
 * non-null choice in a static field shared by every instance, so later calls return that same
 * object. On ARM, only Linux gets an actor. On other architectures, Windows, Mac and Linux each
 * get a different actor class. On any other platform the result is null, which is not cached, so
 * the checks run again on the next call.
 */
package com.tf.registration.impl.def;

import com.tf.common.util.PlatformChecks;
import com.tf.registration.RegistrationActor;
import com.tf.registration.RegistrationFactory;
import com.tf.registration.actor.dmidecode.ArmDmiActor;
import com.tf.registration.actor.dmidecode.DefaultDmiActor;
import com.tf.registration.actor.dmidecode.FallbackDmiActor;
import com.tf.registration.actor.dmidecode.GenericDmiActor;

/**
 * {@link RegistrationFactory} 의 기본 구현 클래스입니다.
 */
public class DefaultRegistrationFactory extends RegistrationFactory {
    private static RegistrationActor cachedActor;

    @Override
    protected RegistrationActor getActorInstanceImpl() {
        if (cachedActor != null)
            return cachedActor;

        if (isArmArchitecture()) {
            if (PlatformChecks.isLinux()) {
                cachedActor = new ArmDmiActor();
            }
        } else {
            if (PlatformChecks.isWindows()) {
                cachedActor = new GenericDmiActor();
            } else if (PlatformChecks.isMac()) {
                cachedActor = new DefaultDmiActor();
            } else if (PlatformChecks.isLinux()) {
                cachedActor = new FallbackDmiActor();
            }
        }

        return cachedActor;
    }

    private boolean isArmArchitecture() {
        // The value is lower-cased and trimmed before the substring test, so a reported "ARMv7"
        // also counts as ARM.
        String osArch = System.getProperty("os.arch").toLowerCase().trim();
        boolean arm = false;
        if (osArch.contains("arm"))
            arm = true;
        return arm;
    }

}
