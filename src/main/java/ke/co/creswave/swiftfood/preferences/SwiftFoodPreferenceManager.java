/*
 * Keeps the app's session and small settings in the private SharedPreferences file
 * swiftfoodke_prefs. storeUser saves every field of a login ValidToken, including the secondary
 * user's token, number, rights and names, and getUser rebuilds a ValidToken from those keys. Other
 * keys hold the reset-password origin with its phone number, and whether images load. One Editor
 * made in the constructor is reused by every write. Each write ends with commit, which saves
 * synchronously before returning.
 */
package ke.co.creswave.swiftfood.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import ke.co.creswave.swiftfood.models.auth.ValidToken;

public class SwiftFoodPreferenceManager {
    private String TAG = SwiftFoodPreferenceManager.class.getSimpleName();
    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = 0;
    // Sharedpref file name
    private static final String PREF_NAME = "swiftfoodke_prefs";
    private static final String KEY_NO_LOGIN = "key_no_login";
    private static final String KEY_COMMING_FROM = "comming_rom";
    private static final String KEY_PHONE_NUMBER = "phone_number_swiftfood";
    private static final String KEY_TOKEN = "swiftfood_token";
    private static final String KEY_SECONDARY_TOKEN = "swiftfood_secondary_token";
    private static final String KEY_MOBILE_NUMBER = "mobile_number";
    private static final String KEY_SECONDARY_MOBILE_NUMBER = "mobile_number_secondary";
    private static final String KEY_USER_RIGHTS = "user_rights";
    private String KEY_SECONDARY_RIGHTS = "secondary_user_rights";
    private String KEY_SECONDARY_NAMES = "secondary_names";
    private static final String KEY_TABLET_USER = "tablet_user";
    private static final String KEY_LOAD_IMAGES = "load_images";
    private static final String KEY_AUTO_LOGOUT="auto_log_out";


    private static final String KEY_NAMES = "names";

    // Constructor
    public SwiftFoodPreferenceManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    public void storeImagesSetting(boolean loadImages){
        editor.putBoolean(KEY_LOAD_IMAGES,loadImages);
        editor.commit();
    }

    /**
     * Defaults to true, so images load until the user turns them off.
     */
    public boolean getImagesSetting(){
        return pref.getBoolean(KEY_LOAD_IMAGES,true);
    }

    /**
     * Both values are saved in one commit, so getCommingFrom and getPhoneNumberResetPassword read
     * a matching pair. Both getters return null when nothing was stored or after clear.
     */
    public void storeCommingFrom(String commingFrom,String phoneNumber){
        editor.putString(KEY_COMMING_FROM,commingFrom);
        editor.putString(KEY_PHONE_NUMBER,phoneNumber);
        editor.commit();
    }

    public String getPhoneNumberResetPassword(){
        return pref.getString(KEY_PHONE_NUMBER,null)!=null?pref.getString(KEY_PHONE_NUMBER,null):null;
    }

    public String getCommingFrom(){
        return pref.getString(KEY_COMMING_FROM,null)!=null?pref.getString(KEY_COMMING_FROM,null):null;
    }

    /**
     * The ValidToken's user name is stored under the mobile-number key, and getUser puts it back
     * as the user name. All keys are written in one commit.
     */
    public void storeUser(ValidToken validToken,boolean isTabletUSer) {
        editor.putString(KEY_TOKEN, validToken.getToken());
        editor.putString(KEY_MOBILE_NUMBER, validToken.getUserName());
        editor.putString(KEY_USER_RIGHTS, validToken.getRights());
        editor.putString(KEY_NAMES,validToken.getNames());
        editor.putBoolean(KEY_TABLET_USER,isTabletUSer);
        editor.putString(KEY_SECONDARY_TOKEN, validToken.getSecondaryToken());
        editor.putString(KEY_SECONDARY_MOBILE_NUMBER, validToken.getSecondaryUserName());
        editor.putString(KEY_SECONDARY_RIGHTS, validToken.getSecondaryRights());
        editor.putString(KEY_SECONDARY_NAMES, validToken.getSecondaryNames());
        editor.putBoolean(KEY_AUTO_LOGOUT,validToken.isAutoLogOut());
        editor.commit();
    }

    /**
     * Putting null into a SharedPreferences editor removes the key. getUser then leaves the
     * secondary token unset but still restores the other secondary fields.
     */
    public void nullSecondaryToken(){
        editor.putString(KEY_SECONDARY_TOKEN, null);
        editor.commit();
    }

    /**
     * The object is created only when a token is stored, and the later checks call setters on it.
     * This relies on the other fields being stored alongside a token, as storeUser writes them.
     * Missing strings stay unset, and the auto-logout and tablet flags default to false.
     */
    public ValidToken getUser(){
        ValidToken validToken = null;
        if(pref.getString(KEY_TOKEN,null)!=null){
            validToken=new ValidToken();
            validToken.setToken(pref.getString(KEY_TOKEN,null));
        }
        if(pref.getString(KEY_MOBILE_NUMBER,null)!=null){
            validToken.setUserName(pref.getString(KEY_MOBILE_NUMBER,null));;
        }
        if(pref.getString(KEY_USER_RIGHTS,null)!=null){
            validToken.setRights(pref.getString(KEY_USER_RIGHTS,null));;
        }
        if(pref.getString(KEY_NAMES,null)!=null){
            validToken.setNames(pref.getString(KEY_NAMES,null));;
        }
        if(pref.getString(KEY_SECONDARY_TOKEN,null)!=null){
            validToken.setSecondaryToken(pref.getString(KEY_SECONDARY_TOKEN,null));
        }
        if(pref.getString(KEY_SECONDARY_MOBILE_NUMBER,null)!=null){
            validToken.setSecondaryUserName(pref.getString(KEY_SECONDARY_MOBILE_NUMBER,null));;
        }
        if(pref.getString(KEY_SECONDARY_RIGHTS,null)!=null){
            validToken.setSecondaryRights(pref.getString(KEY_SECONDARY_RIGHTS,null));;
        }
        if(pref.getString(KEY_SECONDARY_NAMES,null)!=null){
            validToken.setSecondaryNames(pref.getString(KEY_SECONDARY_NAMES,null));;
        }

        if(validToken!=null){
            validToken.setAutoLogOut(pref.getBoolean(KEY_AUTO_LOGOUT,false));
        }

        if(validToken!=null){
            validToken.setTabletUser(pref.getBoolean(KEY_TABLET_USER,false));
        }
        return validToken;
    }

    /**
     * Removes every key in the file, including the images setting and the reset-password pair.
     * Afterwards getImagesSetting reverts to true and getUser returns null.
     */
    public void clear(){
        editor.clear();
        editor.commit();
    }
}
