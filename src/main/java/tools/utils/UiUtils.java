/*
 * Builds notifications for a shop record and searches view trees for the first matching ImageView
 * or TextView. A single instance is kept, created with the context of the first getInstance call;
 * later contexts are ignored. The notification sends one broadcast to XReceiver when tapped and
 * another when dismissed, both carrying the same record as an extra.
 */
package tools.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tools.model.SurroundData;

import dorsatia.main.push.MyConstants;
import dorsatia.main.receiver.XReceiver;

public class UiUtils {
	
    private static UiUtils mUiUtilsInstance;
    private Context mContext;		
	
	private UiUtils(Context context){

		mContext = context;
	}
	
	public static UiUtils getInstance(Context context){
		
        // Locking on the class keeps concurrent first calls from creating two instances.
        synchronized (UiUtils.class) {

            if (mUiUtilsInstance == null) {
            	mUiUtilsInstance = new UiUtils(context);
            }

            return mUiUtilsInstance;

        }
	}
    
    public Notification makeTipsNotification(SurroundData data, int resID, String title, String text){
    	
        Intent intent = new Intent(mContext, XReceiver.class);
        intent.setType(MyConstants.BROADCASTRECEIVER_ACTION_3);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MyConstants.EXTRA_INDEX_2, (Parcelable) data);
        // data.ID is parsed as the request code, so it must be a decimal integer string or
        // Integer.valueOf throws; with FLAG_UPDATE_CURRENT a later notification for the same ID
        // updates the extras of the existing PendingIntent.
        PendingIntent contentIntent = PendingIntent.getBroadcast(mContext, Integer.valueOf(data.ID), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(mContext).setSmallIcon(resID).setTicker(title)
                .setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(text).setContentIntent(contentIntent);
        Notification nf_ad = builder.build();
        
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(builder.createContentView().getLayoutId(), null);//解析
        recurseGroup(layout);//找到图标
        
        //给定属性
        nf_ad.flags = Notification.FLAG_AUTO_CANCEL;
        // defaults is assigned outright, so only the default sound applies; the flags line above
        // likewise replaces any builder flags with auto-cancel alone.
        nf_ad.defaults = Notification.DEFAULT_SOUND;
        
        Intent tipDelete = new Intent(mContext,XReceiver.class);
        // A different type from the tap intent keeps the two PendingIntents distinct even though
        // both use the same request code.
        tipDelete.setType(MyConstants.BROADCASTRECEIVER_ACTION_5);
        tipDelete.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tipDelete.putExtra(MyConstants.EXTRA_INDEX_2, (Parcelable) data);
        nf_ad.deleteIntent =
        		  PendingIntent.getBroadcast(mContext, Integer.valueOf(data.ID), tipDelete, PendingIntent.FLAG_UPDATE_CURRENT);
        return nf_ad;
    }
    	
	/**
	 * Checks the view itself, then scans children in order and stops at the first child that is an
	 * ImageView or a ViewGroup; for a group, the recursion's result is returned as is, even null,
	 * so later siblings are not examined.
	 */
	public ImageView recurseGroup(View gp) {  
	    if(gp instanceof ImageView){
	    	return (ImageView )gp;
	    }else if (gp instanceof ViewGroup) {  
	        ViewGroup gp1 = (ViewGroup) gp;  
	        int childCount = gp1.getChildCount();  
	        for (int i = 0; i < childCount; ++i) {  
	        	//判断类型是否为ImageView
	            if(gp1.getChildAt(i) instanceof ImageView){
	            	return (ImageView )gp1.getChildAt(i) ;
	            }else if(gp1.getChildAt(i) instanceof ViewGroup){
				return recurseGroup(gp1.getChildAt(i));  
	            }
	        }  
	    }  
	    return null;  
	}
	
	/**
	 * Depth-first search for the first TextView whose typeface is null or whose style is not
	 * exactly BOLD; bold ones are skipped and the search goes on to the next sibling. For a group
	 * holding a bold title and then a plain line, the plain line is returned. A BOLD_ITALIC view
	 * counts as non-bold, because the style is compared for equality.
	 */
	public TextView recurseGroupTextView(View gp) {  
	    if(gp instanceof TextView )
	    {
	    	TextView tv=(TextView) gp;
	    	if(tv.getTypeface()==null || tv.getTypeface().getStyle()!=Typeface.BOLD) return tv;
	    }
	   
	    if (gp instanceof ViewGroup) {  
	        ViewGroup gp1 = (ViewGroup) gp;  
	        int childCount = gp1.getChildCount();  
	        for (int i = 0; i < childCount; ++i) {  
	        	if(gp1.getChildAt(i) instanceof TextView ){
	        		TextView tv=(TextView)gp1.getChildAt(i);
	        		if(tv!=null)
	        		{
	        			if(tv.getTypeface()!=null)
	        			{
	        				if(tv.getTypeface().getStyle()==Typeface.BOLD)continue;
	        			}
	        		}
	            	return tv ;
	            }else if(gp1.getChildAt(i) instanceof ViewGroup){
	            	TextView tv = recurseGroupTextView(gp1.getChildAt(i));
	            	// A null result from a nested group moves on to the next sibling instead of
	            	// ending the search.
	            	if (tv != null) return tv;
	            }
	        }  
	    }  
	    return null;  
	}
}
