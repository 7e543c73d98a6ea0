package com.tf.common.manager;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Installs the packages of an application and loads its classes. The subclass knows where the
 * packages come from (a file: code base or a package server).
 */
public abstract class ClassLoaderManager {

    /**
     * Set once through setLoader; getInstance returns null until then.
     */
    private static ClassLoaderManager loader;

    public static ClassLoaderManager getInstance() {
        return loader;
    }

    public static void setLoader(ClassLoaderManager manager) {
        loader = manager;
    }

    /**
     * Makes the packages of the application ready and puts them on the class path.
     * 
     * @param appId the application id ("WRITE")
     * @return true once the application can be loaded
     * @throws NotSpecifiedApplicationException when the application is not registered, no package
     *         is registered for it, or its packages are missing
     */
    public boolean loadApplication(String appId) throws NotSpecifiedApplicationException, PackageException, IOException {
        // An unregistered id is rejected before the subclass is asked about any package.
        if (ApplicationRegistry.getInstance().getAttribute(appId) == null) {
            throw new NotSpecifiedApplicationException("Application not registered: " + appId);
        }
        try {
            // installApplication runs only when isApplicationReady returned true. Either one
            // returning false becomes NotSpecifiedApplicationException.
            if (!isApplicationReady(appId) || !installApplication(appId)) {
                throw new NotSpecifiedApplicationException("Packages of " + appId + " are not ready");
            }
            return true;
        } catch (PackageException e) {
            // Only a PackageException whose message starts "Package Not Specified" is turned into
            // NotSpecifiedApplicationException; any other is thrown on unchanged.
            if (e.getMessage() != null && e.getMessage().startsWith("Package Not Specified")) {
                throw new NotSpecifiedApplicationException(e.getMessage());
            }
            throw e;
        }
    }

    public Class loadClass(String className) throws ClassNotFoundException {
        return loadPackageClass(className);
    }

    public abstract void addClassPath(String path) throws IOException;

    public abstract Class loadPackageClass(String className) throws ClassNotFoundException;

    public abstract boolean isApplicationReady(String appId) throws MalformedURLException, PackageException;

    public abstract boolean installApplication(String appId) throws MalformedURLException, PackageException, IOException;
}
