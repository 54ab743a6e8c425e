/*
 * Holds attribution data for one install channel: an integer type that maps to a fixed name, plus
 * free-form string fields that start out empty.
 */
package net.valsarex.onlinegamewithbillingml;

public class ChannelSettings {
	public static final String CHANNEL_DEFAULT_NAME = "default";
	public static final String CHANNEL_GOOGLE_NAME = "google";
	public static final String CHANNEL_ADJUST_NAME = "adjust";
	
	public static final int CHANNEL_DEFAULT = 0;
	public static final int CHANNEL_GOOGLE = 1;
	public static final int CHANNEL_ADJUST = 2;
	
	public int channelType = CHANNEL_DEFAULT;
	public String channel = "";
	public String extra = "";
	public String url = "";
	public String friend = "";
	public String source = "";
	public String referrer = "";
	
	public ChannelSettings(int ct){
		channelType = ct;
	}
	
	/**
	 * Accepts one to six digits with no leading zero: "42" passes, while "042" and "1234567" fail.
	 */
	public boolean isValidId(){
		return channel != null && channel != "" && channel.matches("[1-9][0-9]{0,5}");
	}
	
	public static String channelNameOf(int ct){
		
		// Any type other than the two listed, such as 5, falls through to the default name.
		switch(ct){
			case CHANNEL_ADJUST: return CHANNEL_ADJUST_NAME;
			case CHANNEL_GOOGLE: return CHANNEL_GOOGLE_NAME;
		}
		return CHANNEL_DEFAULT_NAME;
	}
	
	public String getChannelName(){
		return channelNameOf(channelType);
	}
}
