package com.tf.webtop.license.vendor;

import com.tf.registration.RegistrationMode;
import com.tf.serial.SerialEntry;
import com.tf.serial.SerialReader;
import com.tf.webtop.WebtopConfig;

/**
 * 라이센스 키를 검증하는 클래스.
 */
public class LicenseValidator {
	private static final String CODE_I = "I";
    private static final String CODE_F = "F";
    private static final String CODE_N = "N";
	private static final String CODE_S = "S";

	private static final String CODE_TO		= "TO";

	 private static final String PRODUCT_CODES = "HS/KH1/TOR/KH2/MSD/VBZ/COT/EPG/RVD/YPG/PSI/AVQ/NFR/PAC";
    /**
     * 파라메터로 주어진 key가 유효한 key인지 판단한다.
     * 
     * @param licenseKey 시리얼 키
     * @return key가 유효한 key이면 true, 그렇지 않으면 false
     */
    public static boolean isValid(String licenseKey) {
        return isValidFor(licenseKey, getNagName());
    }
    
    /**
     * 입력 라이센스 키가 특정한 app에서 사용 가능한 라이센스인지 검사한다.
     * @param aLicenseKey 입력 라이센스 키
     * @param aApp app code
     * @return 유효하면 true.
     */
    public static boolean isValidFor(String aLicenseKey, String aApp) {
        // Tries the primary format first and falls back to the alternate parser; the key is
        // rejected only when neither parse yields a valid entry.
        SerialEntry entry = SerialReader.parse(aLicenseKey);
        if (!entry.isValid()) {
        	entry = SerialReader.parseAlternate(aLicenseKey);
        	if (!entry.isValid()) {
        		return false;
        	}
        }

        // All four checks must pass, and because && short-circuits, later checks run only when the
        // earlier ones succeed.
        boolean isValid = matchesEdition(entry) && matchesProduct(entry, aApp) && hasVersion4(entry) && isLevelAllowed(entry);

        return isValid;
    }

    private static boolean hasVersion4(SerialEntry entry ) {
        if( entry == null ) return false;

        String keyVersion = entry.getVersion();
        // Only versions beginning with "4" pass, so "4.2" is accepted and "5.0" is not.
        if( keyVersion.startsWith( "4" ) ){
            return true;
        }
        return false;
    }

    /**
     * 시리얼의 에디션이 현재 플랫폼에서 허용되는지 판단한다.
     * @param entry 시리얼 정보
     * @return 허용되면 true
     */
    private static boolean matchesEdition(SerialEntry entry) {
        if ( entry == null) return false;        

        // Platform 0 accepts any edition, 1 and 2 accept F or N, 3 only I, and 4 only S. Any other
        // platform id rejects every key. Editions are compared case-insensitively.
        if( WebtopConfig.getInstance().getPlatformId() == 0){            
            return true;
        }
        else if (WebtopConfig.getInstance().getPlatformId() == 1 ||
        		WebtopConfig.getInstance().getPlatformId() == 2) {
            if (entry.getEdition().toUpperCase().equals(CODE_F) || entry.getEdition().toUpperCase().equals(CODE_N)) {
                return true;
            }                
        } else if (WebtopConfig.getInstance().getPlatformId() == 3) {
        	if (entry.getEdition().toUpperCase().equals(CODE_I)) {
        		return true;
        	}        		
        } else if (WebtopConfig.getInstance().getPlatformId() == 4){
            if (entry.getEdition().toUpperCase().equals(CODE_S)) {
                return true;
            }
        }
        return false;        
    }
    
    private static boolean matchesProduct(SerialEntry entry, String name) {
        if( entry == null) return false ;        
        
        String editionCode = entry.getProductCode();

        String vendor = entry.getVendor();
        // TO 시리얼 검증은 따로 한다.
        if(editionCode.equals(CODE_TO)){
            if(isNonTestVendor(getNagVendor())){
                return false;
            }
            return isProductCode( vendor);
        }
        
        // Otherwise the product code must equal the app code exactly, case included, and the
        // vendor must be compatible.
        if (editionCode.equals(name)) {
            return isCompatibleVendor(vendor);
        }
        
        return false;
    }

    private static boolean isProductCode (String vendor) {
        // Membership is exact and case-sensitive, so "hs" does not match "HS".
        return java.util.Arrays.asList(PRODUCT_CODES.split("/")).contains(vendor);
    }
    
    /**
     * 시리얼의 Vendor가 현재 프로퍼티의 Vendor와 호환가능한지 체크한다.
     * @param vendor 시리얼의 Vendor
     * @return 호환가능하면 true, 아니면 false
     */
    private static boolean isCompatibleVendor(String vendor) {
        String nagVendor = getNagVendor();
        
        // When the configured vendor starts with "9", any serial vendor starting with "9" is
        // accepted. Otherwise the two vendors must be equal.
        if (!isNonTestVendor(nagVendor)) {
            if (!isNonTestVendor(vendor)) {
                return true;
            } else {
                return false;
            }
        }
        
        if (vendor.equals(nagVendor)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 정상 벤더인지 ("9"로 시작하지 않는지) 판단한다.
     */
    private static boolean isNonTestVendor(String vendor) {
        // For example, the default vendor "9TF" counts as a test vendor.
        if (vendor.startsWith("9")) {
            return false;
        }
        return true;
    }

    /**
     * 제품 코드를 반환한다.
     * @return 제품 코드
     */
    private static String getNagName() {
        return System.getProperty("tfo.nag.name", "TF");
    }
    
    /**
     * 벤더 코드를 반환한다.
     * @return 벤더 코드
     */
    public static String getNagVendor() {
        return System.getProperty("tfo.nag.vendor", "9TF");
    }
    
    private static final String CODE_O = "O";
    
    /**
     * Only the primary parser is used here, and the license type is compared case-insensitively
     * with "O".
     */
    public static boolean isOwnerLicense(String key) {
        SerialEntry entry = SerialReader.parse(key);
        if (entry != null) {
            if (entry.isValid() && entry.getLicenseType().toUpperCase().equals(CODE_O)) {
                return true;
            }                
        }
        return false;
    }
    
    /**
     * key의 등급이 현재 실행될 레벨과 맞는지 확인한다.
     * @param entry 시리얼 정보
     * @return 맞거나 검사 대상 벤더가 아니면 true
     */
    private static boolean isLevelAllowed(SerialEntry entry) {
        
        String vendor = entry.getVendor();
        
        // Only the trimmed vendors TFN, 9TF and MAC are level-checked. A null vendor or any other
        // vendor passes.
        if (vendor == null || !vendor.trim().matches("TFN|9TF|MAC")) {
            return true;            
        } else {       
            String level = System.getProperty("tfo.nag.level", "trial");
            // The property value, "trial" by default, is mapped through the level table. An
            // unmapped level becomes null and the key is rejected.
            level = (String) RegistrationMode.getLevelTable().get(level);
            return level != null ? level.equalsIgnoreCase(entry.getLicenseType()) : false;
        }
    }
}
