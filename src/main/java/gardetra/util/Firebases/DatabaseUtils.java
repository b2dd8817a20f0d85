/*
 * Lets native code read and write JSON records in a Firebase database tree whose top level is
 * split by storage type. Each read or update first prefixes the relative path in buildPath, then
 * reports its result asynchronously. queryCompletionCallbackJni receives the resulting value
 * serialised to JSON with Gson, and queryFailedCallbackJni receives each failure. Neither callback
 * carries a request identifier, so results of overlapping queries cannot be told apart. Incoming
 * JSON is turned into nested maps and lists by jsonString2Map and jsonArray2List before
 * runTransactionUpdate writes it. Native_InitDatabase must run first.
 */
package gardetra.util.Firebases;

import com.google.firebase.database.b_2;
import com.google.firebase.database.c;
import com.google.firebase.database.e;
import com.google.firebase.database.g;
import com.google.firebase.database.k;
import com.google.firebase.database.m;
import com.google.firebase.database.o;
import com.google.firebase.database.p;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import gardetra.kajita.MainActivity;
import gardetra.util.ActivityUtils;

public class DatabaseUtils
{
    // singleton to be accessed via static functions
	private static DatabaseUtils instance;

    // reference to parent activity
	private static MainActivity activity;    

    /**
     * Both of these fields stay null until InitDatabase runs.
     */
    private g database;
    private e databaseReference ;
    
    public DatabaseUtils(MainActivity activity)
    {
        this.activity = activity;
        
        // save the singleton instance
        DatabaseUtils.instance = this;
    }
    
    public boolean InitDatabase()
    {
        database = g.a();
        databaseReference  = database.b();
        return true;
    }
  
  public void SelectRecordAtPath(StorageUtils.StorageType storageType, String path)
  {
    path = buildPath(storageType, path);
      
      // Hands the query for the prefixed path to observeSingleValue; the result arrives later
      // through the native callbacks, not as a return value.
      observeSingleValue(databaseReference.a(path).c());
  }
  
  private void observeSingleValue(m query)
  {
    query.a
    (
        new p()
        {
            @Override public void onDataChange(b_2 dataSnapshot)
            {
                Object obj = dataSnapshot.a();
                
                // A null value is reported as a failure, so a path holding no data looks the same
                // to native code as a cancelled read.
                if(obj != null)
                {
                    // The value is serialised with Gson, printed for debugging and then passed to
                    // native code as a JSON string.
                    String json = ToJson(obj);
                    ActivityUtils.DebugPrint(json);
                    queryCompletionCallbackJni(json);
                }
                else
                {
                    queryFailedCallbackJni();
                }
            }

            @Override public void onCancelled(c databaseError)
            {
                queryFailedCallbackJni();
            }
        }
    );
  }
  
  public void UpdateRecordAtPath(StorageUtils.StorageType storageType, String path, String json)
  {
    path = buildPath(storageType, path);
    
    // JSON that cannot be parsed turns into null: the update fails and the record is left as it was.
    Object obj = FromJson(json);
    if(obj == null)
    {
        queryFailedCallbackJni();
        return;
    }
    
    // Native code hears about the result only through the transaction's completion callback.
    runTransactionUpdate(databaseReference.a(path), obj);
  }
    
    private void runTransactionUpdate(e ref, final Object obj)
    {
        ref.a
        (
            new o.a_2()
            {
                @Override public o.b_2 a(k mutableData)
                {
                    mutableData.a(obj);
                    return o.a(mutableData);
                }

                @Override public void a(c databaseError, boolean committed,  b_2 currentData)
                {
                    // Success needs both no error and committed set; the data passed to this
                    // callback is serialised and sent back to native code.
                    if(databaseError == null && committed)
                    {
                        // Transaction completed
                        queryCompletionCallbackJni(ToJson(currentData.a()));
                    }
                    else
                    {
                        queryFailedCallbackJni();
                    }
                }
            }
        );
    }
  
  private String buildPath(StorageUtils.StorageType storageType, String relativePath)
  {
    String path;

    // Each storage type maps to its own top-level node, e.g. Public with "rank/1" gives
    // "public/rank/1".
    switch (storageType)
    {
      case Public:
        path = "public/" + relativePath;
        break;

      case Common:
        path = "common/" + relativePath;
        break;

      case Settings:
        path = "settings/" + relativePath;
        break;

      case User:
        // Scopes the path by the signed-in uid, e.g. uid u1 and "save" give "user/u1/save"; with
        // no current user GetUserId returns an empty string, which gives "user//save".
        path = "user/" + AuthUtils.GetUserId() + "/" + relativePath;
        break;

      case Special:
        path = "special/" + relativePath;
        break;
        
      case Admin:
        path = "admin/" + relativePath;
        break;
        
      default:
        // A storage type not listed above keeps the relative path unchanged.
        path = relativePath;
        break;
    }
    
    return path;
  }
  
  public static String ToJson(Object obj)
  {
    return (new Gson()).toJson(obj);
  }
  
  public static Object FromJson(String json)
  {
      Object obj;
      
      try
      {
          // Only a top-level JSON object parses: an array such as "[1,2]" or malformed text makes
          // JSONObject throw, and the result becomes null.
          obj = jsonString2Map(json);
      }
      catch(JSONException e)
      {
          obj = null;
      }
      
      return obj;
  }
  
  public static Map<String, Object> jsonString2Map(String jsonStr) throws JSONException
  {
      Map<String, Object> map = new HashMap<String, Object>();

      JSONObject jsonObject = new JSONObject(jsonStr);

      Iterator<String> keys = jsonObject.keys();

      while (keys.hasNext())
      {
          String key = keys.next();

          Object value = jsonObject.get(key);

          if (value instanceof JSONObject)
          {
              // Nested objects are converted recursively through their string form, so each level
              // ends up as a Map.
              map.put(key, jsonString2Map(value.toString()));
          }
          else if (value instanceof JSONArray)
          {
              map.put(key, jsonArray2List(jsonObject.getJSONArray(key)));
          }
          else
          {
              // Other values, such as strings, numbers, booleans and JSONObject.NULL, are stored
              // as the parser returned them.
              map.put(key, value);
          }
      }

      return map;
  }


  public static List<Object> jsonArray2List(JSONArray jArray) throws JSONException
  {
      List<Object> list = new ArrayList<Object>();

      // Elements keep their array order; nested objects and arrays are converted recursively, as
      // in jsonString2Map.
      for (int i = 0; i < jArray.length(); i++)
      {
          if (jArray.opt(i) instanceof JSONObject)
          {
              list.add(jsonString2Map(jArray.opt(i).toString()));
          }
          else if (jArray.opt(i) instanceof JSONArray)
          {
              list.add(jsonArray2List((JSONArray) jArray.opt(i)));
          }
          else
          {
              list.add(jArray.opt(i));
          }
      }

      return list;
  }
    
    //
    // Native関数
    //
    public static boolean Native_InitDatabase()
    {
        instance.InitDatabase();
        return true;
    }
    
    public static void Native_SelectDatabaseAtPath(int storeType, String path)
    {
      // storeType is the ordinal of StorageType; a value outside 0 to values().length-1 throws
      // ArrayIndexOutOfBoundsException.
      instance.SelectRecordAtPath(StorageUtils.StorageType.values()[storeType], path);
    }
    
    public static void Native_UpdateDatabaseAtPath(int storeType, String path, String json)
    {
      instance.UpdateRecordAtPath(StorageUtils.StorageType.values()[storeType], path, json);
    }
    
    public static native void queryCompletionCallbackJni(String json);
    public static native void queryFailedCallbackJni();
}
