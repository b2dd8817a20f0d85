/*
 * Wraps Firebase Authentication for native callers. InitAuth fetches the FirebaseAuth instance and
 * registers a listener that forwards each sign-in or sign-out change to the native callbacks.
 * Native_InitUserAuth then signs in anonymously when no user is current. The other methods read
 * the current user from the same FirebaseAuth object, so the constructor and then InitAuth must
 * run before any of them.
 */
package gardetra.util.Firebases;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import gardetra.kajita.MainActivity;
import gardetra.util.ActivityUtils;

public class AuthUtils
{
    // singleton to be accessed via static functions
	private static AuthUtils instance;

    // reference to parent activity
	private static MainActivity activity;    

    /**
     * Null until InitAuth runs; every other instance method dereferences it.
     */
    private FirebaseAuth firebaseAuth ;
    
    private FirebaseUser getCurrentFirebaseUser()
    {
        return firebaseAuth.getCurrentUser();
    }
    
    public AuthUtils(MainActivity activity)
    {
        this.activity = activity;

        // save the singleton instance
        AuthUtils.instance = this;
    }
    
    public boolean InitAuth()
    {
        firebaseAuth = FirebaseAuth.getInstance();
        
        // Fires on each auth state change, including the anonymous sign-in started by
        // UserMightSignIn, so native code learns the uid through userSignedInCallbackJni rather
        // than from a return value.
        firebaseAuth.addAuthStateListener
        (
            new FirebaseAuth.AuthStateListener()
            {
                @Override public void onAuthStateChanged(FirebaseAuth firebaseAuth)
                {
                    FirebaseUser user = firebaseAuth.getCurrentUser();
                    if (user != null)
                    {
                        // User is signed in
                        userSignedInCallbackJni(firebaseAuth.getCurrentUser().getUid());
                    } 
                    else
                    {
                        // User is signed out
                        userSignedOutCallbackJni();
                    }
                }
            }
        );
        
        return true;
    }
    
    public void UserMightSignIn()
    {
        // Signs in only when there is no current user, so an existing session is kept.
        if(IsUserAuthorized() == false)
        {
            UserAuthAnonymously();
        }
    }
  
    public void UserAuthAnonymously()
    {
        // The sign-in result is not awaited here; its completion reaches native code through the
        // auth state listener.
        firebaseAuth.signInAnonymously();
    }
    
  public void UserSignOut()
  {
    firebaseAuth.signOut();
  }
    
    public boolean IsUserAuthorized()
    {
        return (getCurrentFirebaseUser() != null);
    }
    
    public String GetUserAuthId()
    {
        if(IsUserAuthorized())
        {
        	return getCurrentFirebaseUser().getUid();
        }
        else
        {
            ActivityUtils.DebugErrorPrint("AuthUtils: cannot get user auth id!");
            
            // With nobody signed in, logs an error and returns an empty string, not null.
            return "";
        }
    }

    public String GetUserName()
    {
        // Requires a signed-in user, because the current user is dereferenced without a null
        // check.
        return getCurrentFirebaseUser().getDisplayName();
    }
    
    public static String GetUserId()
    {
    	// Static access used by AnalyticsUtils and DatabaseUtils to get the uid, with the same
    	// empty-string result when nobody is signed in.
    	return instance.GetUserAuthId();
    }
    
    
    //
    // Native関数
    //

    public static boolean Native_InitUserAuth()
    {
        boolean success = instance.InitAuth();

        if(success)
        {
            // 未ログインなら匿名でサインインする
            instance.UserMightSignIn();
        }
        
        return success;
    }
    
    public static boolean Native_IsUserAuthenticated()
    {
        return instance.IsUserAuthorized();
    }


    // this function returns only 0.
    public static int Native_SignOut()
    {
      instance.UserSignOut();
      return 0;
    }
    
    public static String Native_GetUserAuthId()
    {
        return instance.GetUserAuthId();
    }

    public static String Native_GetUserAuthName()
    {
        return instance.GetUserName();
    }

    public static native void userSignedInCallbackJni(String uid);
    public static native void userSignedOutCallbackJni();
}
