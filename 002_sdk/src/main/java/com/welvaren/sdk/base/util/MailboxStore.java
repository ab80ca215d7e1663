package com.welvaren.sdk.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.sdk.plist.PlistHandler;
import com.welvaren.sdk.plist.PlistParser;
import com.welvaren.sdk.plist.model.PlistDict;
import com.welvaren.sdk.plist.model.PlistRoot;
import com.welvaren.sdk.plist.model.PlistType;
import com.welvaren.sdk.plist.model.PlistValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads mailbox infos from a plist stream, keeps values in shared preferences
 * and compares version strings.
 *
 */
public class MailboxStore {
	
	private Context context;
	/** shared preferences file name **/
	private String prefsName = "mailbox_infos";
	/** local mailbox version key **/
	private String versionKey = "mail_info_version";
	
	public MailboxStore(Context context){
		
		this.context = context;
	}
	
	/**
	 * Compares two dotted version strings.
	 * Returns a positive value if v1 is later or only v2 is null,
	 * 0 if both are the same or both null,
	 * a negative value if v2 is later or only v1 is null.
	 * */
	public int compareVersions(String v1, String v2){
		
		// Two nulls compare equal; a single null always sorts before any non-null version.
		if(v1 == null && v2 == null){
			return 0;
		}  else if (v1 == null || v2 == null){
			
			return (v1 != null)?1:-1;
		}
		
		String[] left = v1.split("\\.");
		String[] right = v2.split("\\.");
		
		int i=0;
		int a =0, b =0;
		int sign = 0;
		// Only the segments both versions share are compared, in order, and the first difference
		// decides the result.
		for(i = 0; i < Math.min(left.length,right.length); i++){
			
			try{
				
				a = Integer.parseInt(left[i]);
				b = Integer.parseInt(right[i]);
				
				// The result is the raw difference, so "1.5" against "1.2" gives 3. Callers should
				// test only the sign.
				sign = a - b;
				
			} catch (NumberFormatException e) {

                e.printStackTrace();

				// A segment that is not an integer falls back to string order, so "1.a" against
				// "1.b" gives a negative value.
				sign = left[i].compareTo(right[i]);

			}
			if (sign != 0) {
				
               break;

            }
		}
		
		// When the shared segments are equal, the longer version wins, so "1.2" against "1.2.0"
		// gives -1.
		if (left.length != right.length && sign == 0){
			
			sign = (left.length < right.length)?-1:1;
		}
		
		return sign;
		
	}
	
	public String getPreference(Context context, String key){
		
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// A missing key reads as an empty string, not null.
		return settings.getString(key, "");
	}
	
	
	/**
	 * Parses a plist stream into a JSON string of its top-level keys.
	 * */
	public String parseMailbox(InputStream inputStream){
		
		String value = "";
		
		JSONObject result = new JSONObject();
		
		PlistParser plistParser = new PlistParser();
		plistParser.setHandler(new PlistHandler());
		
		// A null stream skips parsing and the method returns "{}".
		if(inputStream != null){
			
			try {
				// Parse errors are only printed. Whatever the handler built before the failure is
				// still read below.
				plistParser.parse(inputStream);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			PlistHandler handler = plistParser.getHandler();
			
			PlistRoot root = handler.getRoot();
			
			if(root != null){
				// The root value is cast to a dictionary, so a plist whose root is not a
				// dictionary cannot be read here.
				PlistDict rootDict = (PlistDict)root.getRootValue();
				
				if(rootDict != null){
					Map<String, PlistValue> values = rootDict.getMap();
					
					Iterator<String> it = values.keySet().iterator();
					
					while(it.hasNext()){
						String key = it.next();
						// An empty nested dictionary stores "", not the previous key's value.
						value = "";
						
						if(PlistType.DICT.equals(values.get(key).getType())){// nested dict: keeps its last value
							
							PlistDict nestedDict = (PlistDict)values.get(key);
							
							if(nestedDict != null){
								Map<String, PlistValue> nestedMap = nestedDict.getMap();
								Iterator<String> nestedKeys = nestedMap.keySet().iterator();
								
								while(nestedKeys.hasNext()){
									String nestedKey = nestedKeys.next();
									
									PlistValue pv = nestedDict.get(nestedKey);
									
									value = pv.getValue();
								}
							}
						} else {// plain value
							PlistValue pv = rootDict.get(key);
							
							value = pv.getValue();
						}
						
						try {
							
							// A key whose value is a nested dictionary is stored with that
							// dictionary's last iterated value, not the whole dictionary.
							result.put(key, value);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
		}
		
		return result.toString();
		
	}
	
	

	/**
	 * This function use to modify value with specified key.
	 * 
	 * */
	public void setPreference(Context context, String key, String value){
		
		SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// commit writes synchronously, and its success result is ignored.
		editor.putString(key, value).commit();
	}

}
