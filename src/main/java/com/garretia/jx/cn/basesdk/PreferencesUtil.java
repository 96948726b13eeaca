/*
 * Static wrapper over one private SharedPreferences file named US_Preferences. Init must run
 * first; until then every write is skipped and every read returns a default: false, 0, 0 or an
 * empty string. After Init, reads return the same defaults for missing keys. Writes call commit,
 * which saves synchronously on the calling thread.
 */
package com.garretia.jx.cn.basesdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
    private static String mPreName = "US_Preferences";
    private static SharedPreferences mSpf;
    private static Activity mainActivity;

    public static void Init(Activity mainActivity){
        PreferencesUtil.mainActivity = mainActivity;
        // Only the first Init opens the file; later calls replace the stored Activity but keep the
        // existing preferences object.
        if(mSpf==null) {
            mSpf = mainActivity.getSharedPreferences(mPreName, Context.MODE_PRIVATE);
        }
    }

    public static String GetPackageName(Context context){
        return context.getPackageName();
    }

    public static void WriteBool(String key,boolean b){
        if(mSpf==null){
            return;
        }
        // Each write opens its own editor and commits a single key, so consecutive writes are not
        // batched.
        SharedPreferences.Editor mSpfEditor = mSpf.edit();
        mSpfEditor.putBoolean(key, b);
        mSpfEditor.commit();
    }

    public static boolean ReadBool(String key){
        if(mSpf==null){
            return false;
        }
        return mSpf.getBoolean(key,false);
    }

    public static void WriteInt(String key,int n){
        if(mSpf==null){
            return;
        }
        SharedPreferences.Editor mSpfEditor = mSpf.edit();
        mSpfEditor.putInt(key, n);
        mSpfEditor.commit();
    }

    public static int ReadInt(String key){
        if(mSpf==null){
            return 0;
        }
        return mSpf.getInt(key,0);
    }

    public static void WriteFloat(String key,float v){
        if(mSpf==null){
            return;
        }
        SharedPreferences.Editor mSpfEditor = mSpf.edit();
        mSpfEditor.putFloat(key, v);
        mSpfEditor.commit();
    }

    public static float ReadFloat(String key){
        if(mSpf==null){
            return 0;
        }
        return mSpf.getFloat(key,0);
    }

    public static void WriteString(String key,String v){
        if(mSpf==null){
            return;
        }
        SharedPreferences.Editor mSpfEditor = mSpf.edit();
        mSpfEditor.putString(key, v);
        mSpfEditor.commit();
    }

    /**
     * An empty string is returned both for a missing key and before Init, so callers cannot tell
     * these apart from a stored empty string.
     */
    public static String ReadString(String key){
        if(mSpf==null){
            return "";
        }
        return mSpf.getString(key,"");
    }
}
