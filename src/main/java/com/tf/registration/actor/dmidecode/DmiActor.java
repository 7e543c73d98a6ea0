/*
 * Activates the product with a SOAP request over HTTPS built from DMI hardware values, and checks
 * a stored activation against the current board vendor. doRegister reads hardware values through
 * getHardwareValue, where test-mode system properties can override the subclass's
 * readHardwareValue. It signs a check string with HashEncoder, wraps every field with
 * buildSoapEnvelope and posts it in sendActivationRequest. That method turns the reply, or the
 * failure, into an ActivationResponse, which doRegister maps to a RegistrationResult code; on
 * success the decrypted serial goes into a DmiActivationData. Subclasses supply readHardwareValue
 * and usesBoardVendor, and can use the protected MAC helpers.
 */
package com.tf.registration.actor.dmidecode;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.PropertyKeys;
import com.tf.common.net.login.HashEncoder;
import com.tf.common.net.login.nos.StringCipher;
import com.tf.common.util.PlatformChecks;
import com.tf.registration.ActivationData;
import com.tf.registration.ActivationStore;
import com.tf.registration.RegistrationActor;
import com.tf.registration.RegistrationMode;
import com.tf.registration.RegistrationResult;
import com.tf.registration.RegistrationStrings;
import com.tf.webtop.license.NaggingProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Enumeration;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

/**
 * This class used for activating product with DMI
 */
public abstract class DmiActor extends RegistrationActor {
    /**
     * Shared key used by encrypt and decrypt, and appended last to the check string before
     * hashing, so the signature covers it along with every request field.
     */
    final private static String cryptKey = "CRYPT_KEY_PLACEHOLDER";
    /**
     * Read once when the class loads, as is serviceUrl built from it, so changing the property
     * later does not move requests.
     */
    private static String serverHost = System.getProperty("tfo.activation.server", "license.vendor.example:7070");
    private static String servicePath = "/LicenseManager/services/tfActivation";
    private static String serviceUrl = "https://" + serverHost + servicePath;
    /**
     * Milliseconds, applied in sendActivationRequest only through setConnectTimeout.
     */
    private static int timeout = 10000;
    /**
     * Filled by the static block from tfo.nag.vendor and left null when that property is unset.
     */
    private static String vendor = null;
    /** To read activation data */
    private String activationData = null;
    /**
     * Six hex pairs joined by '-' or ':', e.g. 00-1A-2B-3C-4D-5E; readMacFromIpconfig splits
     * output lines on it.
     */
    static Pattern macPattern;

    static {
        String alias;

        alias = System.getProperty("tfo.nag.vendor", null);
        // A missing property is only logged: the IOException is thrown and caught at once to get a
        // stack trace in the log, and class loading carries on with vendor left null.
        if (alias == null) {
            try {
                throw new IOException("Could not find tfo.nag.vendor information. check java property");
            } catch (IOException ex) {
                DebugLog.error(DebugCategory.WEBTOP, "", ex);
            }
        } else {
            vendor = alias;
        }

        macPattern = Pattern.compile("[0-9a-fA-F]{2}[-:][0-9a-fA-F]{2}[-:][0-9a-fA-F]{2}[-:][0-9a-fA-F]{2}[-:][0-9a-fA-F]{2}[-:][0-9a-fA-F]{2}");
    }

    /**
     * Returns the tfo.nag.vendor value, or null when it was not set at class load.
     */
    protected static String getVendor() {
        return vendor;
    }

    @Override
    protected RegistrationResult doRegister() {
        // This local vendor hides the static field and holds the hardware vendor from
        // getHardwareValue, not the tfo.nag.vendor value.
        String vendor = null, model = null, hwidType = null, hwid = null;
        String packageType = null, productType = null, version = null;
        String encryptedSerialKey = null, boardVendor = null, boardModel = null;
        String registerType = null;
        boolean isRetail, isDemo, isTrial;
        String checkString = "";

        // An IOException from any hardware read stops before any network call and yields code 102.
        // The IllegalStateException for a missing tfo.nag.name is not caught, so in activate the
        // result stays null, listeners get code 100 and the exception then leaves activate.
        try {
            vendor = getHardwareValue("vendor");
            packageType = System.getProperty("tfo.nag.name", null);
            if (packageType == null) {
                throw new IllegalStateException("could not find tfo.nag.name property");
            }
            model = getHardwareValue("model");
            hwidType = getHardwareValue("hwid-type");
            hwid = getHardwareValue("hwid");
            boardVendor = getHardwareValue("board-vendor");
            boardModel = getHardwareValue("board-model");
        } catch (IOException ex) {
            DebugLog.error(DebugCategory.WEBTOP, "", ex);
            return new RegistrationResult(this, 102, null);
        }

        productType = "F"; // Full-version
        registerType = "";

        // Modes are tested in order retail, demo, trial and the first true one wins; if none
        // holds, registerType stays empty.
        isRetail = RegistrationMode.isRetail();
        isDemo = RegistrationMode.isDemo();
        isTrial = RegistrationMode.isTrial();

        if (isRetail) {
        	registerType = "R";
        } else if (isDemo) {
        	registerType = "D";
        } else if (isTrial) {
        	registerType = "B";
        }

        // version : 4.0.1480.97  -->  "40"
        version = "4.0.1480.97".replaceAll("\\.", "").substring(0, 2);
        encryptedSerialKey = "";

        // Only the trial type "B" sends an empty serial key; every other type, including an empty
        // registerType, sends the encrypted stored key. If encryption fails, encrypt returns null
        // and the text "null" is concatenated in its place.
        if (!registerType.equals("B")) {
        	encryptedSerialKey = encrypt(NaggingProperties.getInstance().getString(PropertyKeys.SERIAL_KEY));
        }

        // Fields are appended in the same order as they appear in the envelope, with nothing
        // between them, then the shared key.
        checkString += vendor;
        checkString += productType;
        checkString += registerType;
        checkString += packageType;
        checkString += version;
        checkString += encryptedSerialKey;
        checkString += model;
        checkString += hwidType;
        checkString += hwid;
        checkString += boardVendor;
        checkString += boardModel;
        checkString += cryptKey;

        // For every IOException case sendActivationRequest returns a non-null response, so aReturn
        // is only missing when an unchecked exception escapes, and that leaves doRegister.
        final ActivationResponse aReturn = sendActivationRequest(
            buildSoapEnvelope(vendor,
                              productType, registerType, packageType,
                              version, encryptedSerialKey,
                              model, hwidType, hwid, boardVendor, boardModel,
                              signRequest(checkString)));

        RegistrationResult result = null;
        ActivationData data = null;

        try {
        	// On success the serial from the reply is decrypted and packed with the hardware
        	// values into the data that activate later validates and saves.
        	if (aReturn.isSuccess() == true) {
        		String strSerialKey = aReturn.getValue();

        		strSerialKey = decrypt(strSerialKey);

        		data = new DmiActivationData(strSerialKey, vendor, model, hwidType, hwid, boardVendor, boardModel);
        		result = new RegistrationResult(this, 1, data);
        	} else {
        		// Server error codes "1" to "9" map to 1000 plus the code, except "3", which maps
        		// to 100; the local codes "-7" to "-10" map to 907 to 910; anything else maps to
        		// 100. Example: a 401 HTTP reply becomes "-7", then 907.
        		if (aReturn.getValue().equals("3")) {
        			result = new RegistrationResult(this, 100, null);
        		} else if (aReturn.getValue().equals("-10")) {
        			result = new RegistrationResult(this, 910, null);
        		} else if (aReturn.getValue().equals("-9")) {
        			result = new RegistrationResult(this, 909, null);
        		} else if (aReturn.getValue().equals("-8")) {
        			result = new RegistrationResult(this, 908, null);
        		} else if (aReturn.getValue().equals("-7")) {
        			result = new RegistrationResult(this, 907, null);
        		} else if (aReturn.getValue().equals("2")) {
        			result = new RegistrationResult(this, 1002, null);
        		} else if (aReturn.getValue().equals("4")) {
        			result = new RegistrationResult(this, 1004, null);
        		} else if (aReturn.getValue().equals("1")) {
        			result = new RegistrationResult(this, 1001, null);
        		} else if (aReturn.getValue().equals("5")) {
        			result = new RegistrationResult(this, 1005, null);
        		} else if (aReturn.getValue().equals("6")) {
        			result = new RegistrationResult(this, 1006, null);
        		} else if (aReturn.getValue().equals("7")) {
        			result = new RegistrationResult(this, 1007, null);
        		} else if (aReturn.getValue().equals("8")) {
        			result = new RegistrationResult(this, 1008, null);
        		} else if (aReturn.getValue().equals("9")) {
        			result = new RegistrationResult(this, 1009, null);
        		} else {
        			result = new RegistrationResult(this, 100, null);
        		}
        	}
        } catch (Exception ex) {
        	DebugLog.error(DebugCategory.WEBTOP, "DmiActor.doRegisterImpl", ex);
        	result = new RegistrationResult(this, 100, null);
        }

        return result;
    }

    /**
     * Posts the envelope and reads the reply by finding tags with indexOf, not with an XML parser,
     * so only the first occurrence of each tag counts.
     */
    private ActivationResponse sendActivationRequest (String soapEnvelope) {
    	HttpURLConnection connection = null;
        String returnMessage = null;
        ActivationResponse resultMessage = null;

        try    {
        	connection = (HttpURLConnection)new URL(serviceUrl).openConnection();
        	// Only in test mode, and only for HTTPS, is host name checking handed to
        	// DmiHostnameVerifier.
        	if (testMode && connection instanceof HttpsURLConnection) {
        		((HttpsURLConnection)connection).setHostnameVerifier(new DmiHostnameVerifier(this));
        	}
        	connection.setConnectTimeout(timeout);
        	connection.setRequestMethod("POST");
        	connection.setDoInput(true);
        	connection.setDoOutput(true);
        	connection.addRequestProperty("SOAPAction", "");
        	connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");

        	// getInputStream throws an IOException for HTTP error statuses, which sends control to
        	// the IOException handler that inspects the response code.
        	final OutputStream output = connection.getOutputStream();
        	output.write(soapEnvelope.getBytes("UTF-8"));
        	output.close();

        	final InputStream input = connection.getInputStream();

        	// Each byte is cast straight to a char, so the body is read as single-byte characters
        	// rather than decoded as UTF-8.
        	final StringBuffer stringBuffer = new StringBuffer(2048);
        	int c = -1;

        	while ((c = input.read()) != -1) {
        		stringBuffer.append((char)c);
        	}

        	input.close();

        	// 성공시 <retval>success</retval>, 실패시 <errcd>1</errcd>
        	returnMessage = stringBuffer.toString();
        	final int successSignStart = returnMessage.indexOf("<retval>");
        	final int successSignEnd = returnMessage.indexOf("</retval>");
        	boolean isSuccess = false;

        	// Every malformed reply becomes "-9": no retval tags, success without serial tags, or
        	// failure without errcd tags. Example: "<retval>fail</retval><errcd>4</errcd>" gives a
        	// failed response with value "4", later 1004.
        	if ( successSignStart >= 0 && successSignEnd >= 0)    {
        		String returnWord = returnMessage.substring(successSignStart + "<retval>".length(), successSignEnd);
        		isSuccess = returnWord.equals("success");

        		if (isSuccess) {
        			int serialStart = returnMessage.indexOf("<serial>");
        			int serialEnd = returnMessage.indexOf("</serial>");

        			if (serialStart >= 0 && serialEnd >= 0)    {
        				returnWord = returnMessage.substring(serialStart + "<serial>".length(), serialEnd);
        				resultMessage = new ActivationResponse(true, returnWord, null);
        			} else {
        				resultMessage = new ActivationResponse(false, "-9", null);
        			} // if_else (serialStart...)

        		} else {
        			int errorStart = returnMessage.indexOf("<errcd>");
        			int errorEnd = returnMessage.indexOf("</errcd>");

        			if (errorStart >= 0 && errorEnd >= 0)    {
        				returnWord = returnMessage.substring(errorStart + "<errcd>".length(), errorEnd);
        				resultMessage = new ActivationResponse(false, returnWord, null);
        			} else {
        				resultMessage = new ActivationResponse(false, "-9", null);
        			} // if_else (errorStart...)

        		} // if_else (isSuccess)

        	} else {
        		resultMessage = new ActivationResponse(false, "-9", null);
        	} // if_else (successSign...)

        } catch (MalformedURLException e) {
        	DebugLog.error(DebugCategory.WEBTOP, "", e);
        	resultMessage = new ActivationResponse(false, "-10", null);
        } catch (ProtocolException e) {
        	DebugLog.error(DebugCategory.WEBTOP, "", e);
        	resultMessage = new ActivationResponse(false, "-10", null);
        } catch (IOException e)    {
        	DebugLog.error(DebugCategory.WEBTOP, "", e);

        	if (connection != null)    {
        		int code = 500;

        		try {
        			code = connection.getResponseCode();
        		} catch (IOException ex) {
        			DebugLog.error(DebugCategory.WEBTOP, "", ex);
        		}

        		if (code == 500) {
        			resultMessage = new ActivationResponse(false, "-8", null);
        		} else if (code == 401) {
        			resultMessage = new ActivationResponse(false, "-7", null);
        		} else {
        			resultMessage = new ActivationResponse(false, "-8", null);
        		}

        	} else {
        		// No connection object means openConnection itself failed, reported like a bad URL
        		// as "-10".
        		resultMessage = new ActivationResponse(false, "-10", null);
        	} // if_else (connection)

        }

        return resultMessage;
    }

    /**
     * Inserts each value as given between fixed tags; the order of the elements matches the order
     * of the check string.
     */
    private String buildSoapEnvelope(
    		String vendor, String productType, String registerType, String packageType,
    		String version, String serialKey,
    		String model, String hwidType, String hwid,
    		String boardVendor, String boardModel, String signedStr
    ) {
    	final StringBuffer buffer = new StringBuffer(3072);

    	buffer.append("<soapenv:Envelope\n");
    	buffer.append("       xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n");
    	buffer.append("       xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"\n");
    	buffer.append("       xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"\n");
    	buffer.append("       xmlns:q0=\"http://license.vendor.example/LicenseManager/services/tfActivation/\">\n");
    	buffer.append("       <soapenv:Body>\n");
    	buffer.append("             <q0:ActivationTFOM>\n");
    	buffer.append("                    <Vendor>" + vendor + "</Vendor>\n");
    	// RegisterType carries productType ("F") and ProductType carries registerType (R, D, B or
    	// empty), in the same order both are appended to the check string.
    	buffer.append("                    <RegisterType>" + productType + "</RegisterType>\n");
    	buffer.append("                    <ProductType>" + registerType + "</ProductType>\n");
    	buffer.append("                    <PackageType>" + packageType + "</PackageType>\n");
    	buffer.append("                    <Version>" + version + "</Version>\n");
    	buffer.append("                    <SerialKey>" + serialKey + "</SerialKey>\n");
    	buffer.append("                    <Model>" + model + "</Model>\n");
    	buffer.append("                    <HwidType>" + hwidType + "</HwidType>\n");
    	buffer.append("                    <Hwid>" + hwid + "</Hwid>\n");
    	buffer.append("                    <BoardVendor>" + boardVendor + "</BoardVendor>\n");
    	buffer.append("                    <BoardModel>" + boardModel + "</BoardModel>\n");
    	buffer.append("                    <Check>" + signedStr + "</Check>\n");
    	buffer.append("             </q0:ActivationTFOM>\n");
    	buffer.append("       </soapenv:Body>\n");
    	buffer.append("</soapenv:Envelope>\n");

    	return buffer.toString();
    }

    /**
     * Returns null when StringCipher fails, after logging; callers receive that null rather than
     * an exception.
     */
    private String decrypt(String encryptedText)    {
    	String resultText = null;

    	try
    	{
    		resultText = StringCipher.decrypt(encryptedText, cryptKey);
    	}
    	catch (Exception e)
    	{
    		DebugLog.error(DebugCategory.WEBTOP, "", e);
    	}

    	return resultText;
    }

    /**
     * Same contract as decrypt: null on any failure, logged.
     */
    private String encrypt(String plainText)    {
    	String resultText = null;

    	try
    	{
    		resultText = StringCipher.encrypt(plainText, cryptKey);
    	}
    	catch (Exception e)
    	{
    		DebugLog.error(DebugCategory.WEBTOP, "", e);
    	}

    	return resultText;
    }

    /**
     * Produces the value placed in the Check element from the concatenated fields and key.
     */
    private String signRequest(String plainText) {
    	final HashEncoder encoder = new HashEncoder();

    	return encoder.encode(plainText);
    }

    /**
     * Returns true only when the subclass uses the board vendor and the stored board vendor equals
     * the current one; if usesBoardVendor is false the result is false whatever the hardware.
     * restoreActivation calls this after loading non-null data.
     */
    @Override
    protected boolean verifyHardware(ActivationData data) {
        DmiActivationData dmiData = (DmiActivationData) data;
        boolean b = usesBoardVendor();
        String boardVendor = null;

        boardVendor = dmiData.getBoardVendor();
        try {
            if (!boardVendor.equals(getHardwareValue("board-vendor"))) {
                b = false;
            }
        } catch (IOException ex) {
            DebugLog.error(DebugCategory.WEBTOP, "", ex);
            b = false;
        }

        return b;
    }

    /**
     * Always true, so restoreActivation always goes on to load the store.
     */
    @Override
    protected boolean isAvailable() {
        return true;
    }

    protected abstract boolean usesBoardVendor();

    /**
     * Called from the RegistrationActor constructor, before this class's instance fields are
     * initialised; the store creation here does not use them.
     */
    @Override
    protected ActivationStore createStore() {
        return new DmiActivationStore();
    }

    /**
     * @param name  vendor, model, hwid-type, hwid, board-vendor, board-model 중 1가지.
     * @return      해당되는 Hardware Info.
     * @throws java.io.IOException  Hardware Info를 얻을수 없을 경우.
     */
    protected String getHardwareValue(String name) throws IOException {
        if (testMode) {
            String vendor = System.getProperty ("tfo.activation.test.vendor");
            String hwid = System.getProperty("tfo.activation.test.hwid");
            String hwModel = System.getProperty("tfo.activation.test.hwmodel");
            String hwBoardVendor = System.getProperty("tfo.activation.test.boardvendor");
            String hwBoardModel = System.getProperty("tfo.activation.test.boardmodel");

            if (vendor != null && name.equals("vendor")) {
                DebugLog.debug(DebugCategory.WEBTOP, "[DmiActor].extractBIOS() : " + name + " = " + vendor);
                return vendor;
            } else if (hwid != null && name.equals("hwid")) {
                DebugLog.debug(DebugCategory.WEBTOP, "[DmiActor].extractBIOS() : " + name + " = " + hwid);
                return hwid;
            } else if (hwModel != null && name.equals("model")) {
                DebugLog.debug(DebugCategory.WEBTOP, "[DmiActor].extractBIOS() : " + name + " = " + hwModel);
                return hwModel;
            } else if (hwBoardVendor != null && name.equals("board-vendor")) {
                DebugLog.debug(DebugCategory.WEBTOP, "[DmiActor].extractBIOS() : " + name + " = " + hwBoardVendor);
                return hwBoardVendor;
            } else if (hwBoardModel != null && name.equals("board-model")) {
                DebugLog.debug(DebugCategory.WEBTOP, "[DmiActor].extractBIOS() : " + name + " = " + hwBoardModel);
                return hwBoardModel;
            }
        }

        return this.readHardwareValue(name);
    }

    /**
     * @param name    vendor, model, hwid-type, hwid, board-vendor, board-model 중 1가지.
     * @return        해당되는 Hardware Info.
     * @throws IOException    Hardware Info를 얻을수 없을 경우.
     */
    protected abstract String readHardwareValue(String name) throws IOException;

    /**
     * Uses reflection on NetworkInterface and formats the first interface with a non-empty
     * hardware address as uppercase hex joined by '-', e.g. bytes 00 1A 2B 3C 4D 5E give
     * "00-1A-2B-3C-4D-5E". Reflection errors are logged and fall through to the fallback.
     */
    protected String getMacAddress() throws IOException {
        String macAddress = "";

        if (PlatformChecks.supportsHardwareAddress()) {
            try {
                Class clsInterfaces = Class.forName("java.net.NetworkInterface");

                Enumeration qEnumeration = (Enumeration) clsInterfaces.getMethod("getNetworkInterfaces", null).invoke(clsInterfaces, null);
                while ( qEnumeration.hasMoreElements() ) {
                    Object qCurrent = qEnumeration.nextElement();
                    byte[] daMac = (byte[]) qCurrent.getClass().getMethod("getHardwareAddress", null).invoke(qCurrent, null);

                    if (daMac == null || daMac.length == 0) {
                        continue;
                    }

                    for (int i = 0; i < daMac.length; i++) {
                        macAddress += String.format ("%02X%s", daMac[i], (i < daMac.length - 1) ? "-" : "");
                    }

                    // Any interface that got past the empty-address check leaves a non-empty
                    // string, so the loop stops at the first such interface.
                    if (!macAddress.equals("")) {
                        break;
                    }
                } // while_end

            } catch (ClassNotFoundException e) {
                DebugLog.error(DebugCategory.WEBTOP, "", e);
            } catch (SecurityException e) {
                DebugLog.error(DebugCategory.WEBTOP, "", e);
            } catch (NoSuchMethodException e) {
                DebugLog.error(DebugCategory.WEBTOP, "", e);
            } catch (IllegalArgumentException e) {
                DebugLog.error(DebugCategory.WEBTOP, "", e);
            } catch (IllegalAccessException e) {
                DebugLog.error(DebugCategory.WEBTOP, "", e);
            } catch (InvocationTargetException e) {
                DebugLog.error(DebugCategory.WEBTOP, "", e);
            }
        }

        // Without a result, Windows falls back to parsing ipconfig with an empty adapter name;
        // other systems get a fixed message instead of an address.
        if (macAddress.equals("")) {
            if (PlatformChecks.isWindows()) {
                macAddress = readMacFromIpconfig("");
            } else {
                macAddress = "Sorry. Could not extract mac address.";
            }
        } // if_end

        return macAddress;
    }

    /**
     * Runs "ipconfig /all", skips lines until one contains adapterName, then returns the first MAC
     * found in later lines, or null if none is found. An empty adapterName matches the very first
     * line.
     */
    protected String readMacFromIpconfig(String adapterName) throws IOException {
        String macAddress = null;
        String line = null;
        String subline = null;
        boolean isNoteFound = false;
        final Process p = Runtime.getRuntime().exec("ipconfig /all");

        BufferedReader reader =
            new BufferedReader(new InputStreamReader(p.getInputStream()));

        while ((line = reader.readLine()) != null) {
            isNoteFound = line.contains(adapterName);

            if (isNoteFound) {
                break;
            }
        } // while_end

        initMac:
        if (isNoteFound) {
            while ((subline = reader.readLine()) != null) {
                // Example: "Physical Address. . : 00-1A-2B-3C-4D-5E" splits into one piece before
                // the MAC; the text after that piece, trimmed, is the MAC. A line without a MAC
                // splits into itself, leaving empty text, which is skipped.
                String[] splitted = macPattern.split(subline);

                for (int i = 0; i < splitted.length; i++) {
                    int prevIndex = subline.indexOf(splitted[i]);
                    String value = subline.substring(prevIndex + splitted[i].length()).trim();

                    if (!value.equals("")) {

                        // After dashes become colons, the value is cut two characters past the
                        // last colon: "00:1A:2B:3C:4D:5E" has its last colon at 14, so it is cut
                        // at 17 and accepted for its length of 17.
                        value = value.replaceAll("-", ":");
                        int lastIndex = value.lastIndexOf(":");
                        value = value.substring(0, lastIndex + 3);

                        if (value.length() == 16 || value.length() == 17) {
                            macAddress = value;
                            break;
                        } // if_end (value.length...)
                    } // if_end (checking whether trimmed value is empty or not)
                } // for_end

                if (macAddress != null) {
                    // The labelled break leaves both the for and the while loop once a MAC is
                    // found.
                    break initMac;
                } // if_end (checking mac address is null or not)
            } // while_end
        } // initMac_end

        return macAddress;
    }

    /**
     * Fills the template's placeholders with hardware values and, outside trial mode, appends the
     * serial-key line. It masks every non-dash character among the first 24 of the key:
     * "ABCDE-FGHIJ-KLMNO-PQRST-UVWXY" becomes "*****-*****-*****-*****-UVWXY". The key must have
     * at least 24 characters, or charAt throws. After an IOException the field keeps the partly
     * filled template.
     */
    private String loadActivationData() {
        activationData = RegistrationStrings.getString("SID_REGISTRATION_ACTIVATION_DATA");

        try {
            String strVendor = getHardwareValue("vendor");
            String strModel = getHardwareValue("model");
            String strHwid = getHardwareValue("hwid");
            String strBoardManufacturer = getHardwareValue("board-vendor");
            String strBoardModel = getHardwareValue("board-model");
            activationData = activationData.replace("%VENDOR%", strVendor);
            activationData = activationData.replace("%MODEL%", strModel);
            activationData = activationData.replace("%HWID%", strHwid);
            activationData = activationData.replace("%BOARD_MANUFACTURER%", strBoardManufacturer);
            activationData = activationData.replace("%BOARD_MODEL%", strBoardModel);

            if (!RegistrationMode.isTrial()) {
            	String strSerialkey = RegistrationStrings.getString("SID_REGISTRATION_ACTIVATION_DATA_SERIALKEY");
            	activationData += "\n" + strSerialkey;
                String licensekey = NaggingProperties.getInstance().getString(PropertyKeys.SERIAL_KEY);
            	StringBuilder sb = new StringBuilder(licensekey);
            	for (int index = 0; index < 24; index++) {
            		if ((licensekey.charAt(index)) != '-') {
            			sb.replace(index, index + 1, "*");
            		}
            	}
            	licensekey = sb.toString();
            	activationData = activationData.replace("%LICENSE_KEY%", licensekey);
            }
        } catch (IOException ex) {
            DebugLog.error(DebugCategory.WEBTOP, "", ex);
        }

        return activationData;
    }

    /**
     * Trial mode gives an empty string. Otherwise characters 0 to 22 are replaced by the
     * 23-character mask, e.g. "ABCDE-FGHIJ-KLMNO-PQRST-UVWXY" becomes
     * "*****-*****-*****-*****-UVWXY"; a shorter key is fully replaced, because
     * StringBuilder.replace limits the end to the length.
     */
    private String getMaskedLicenseKey() {
    	if (RegistrationMode.isTrial())	return "";
    	
        String licensekey = NaggingProperties.getInstance().getString(PropertyKeys.SERIAL_KEY);
    	StringBuilder sb = new StringBuilder(licensekey);
    	sb.replace(0, 23, "*****-*****-*****-*****");
    	String template = RegistrationStrings.getString("SID_REGISTRATION_ACTIVATION_DATA_SERIALKEY"); 
    	return template.replace("%LICENSE_KEY%", sb);
    }
    
    /**
     * Gets activation data
     *
     * @return a string contains activation data
     */
    @Override
    public String getActivationData() {
        // Computed once and cached; in trial mode the masked key is empty, so the cache stays
        // empty and is rebuilt on every call.
        if ((activationData == null) || (activationData.equals(""))) {
            activationData = getMaskedLicenseKey();
        }

        return activationData;
    }
}
