/*
 * Gathers view ids into public int constants in one final class, so other code can refer to them
 * through ResourceIds. Most fields copy the same-named entry of R.id. The last block instead holds
 * integer literals fixed in the source and not read from R.id.
 */
package net.valsarex.onlinegamewithbillingml;

/**
 * Holds only static constants and no state, so every value is fixed once the class is initialized.
 */
public final class ResourceIds {

	/**
	 * Each name here and down to paBottomButtons matches its R.id field exactly. If an id is
	 * renamed or removed in the resources, this class stops compiling instead of failing at run
	 * time.
	 */
	public static final int layoutVKMenu = R.id.layoutVKMenu;
	public static final int vk_user_photo = R.id.vk_user_photo;
	public static final int vk_user_name = R.id.vk_user_name;
	public static final int vk_user_place = R.id.vk_user_place;

	/**
	 * Declaration order has no effect on the values; svc_button0 follows svc_button_cancel, yet
	 * each still copies its own R.id entry.
	 */
	public static final int svc_pin_code = R.id.svc_pin_code;
	public static final int svc_button1 = R.id.svc_button1;
	public static final int svc_button2 = R.id.svc_button2;
	public static final int svc_button3 = R.id.svc_button3;
	public static final int svc_button4 = R.id.svc_button4;
	public static final int svc_button5 = R.id.svc_button5;
	public static final int svc_button6 = R.id.svc_button6;
	public static final int svc_button7 = R.id.svc_button7;
	public static final int svc_button8 = R.id.svc_button8;
	public static final int svc_button9 = R.id.svc_button9;
	public static final int svc_button_cancel = R.id.svc_button_cancel;
	public static final int svc_button0 = R.id.svc_button0;
	public static final int svc_button_ok = R.id.svc_button_ok;
	public static final int svc_main = R.id.svc_main;
	/**
	 * scrollView1 and textView1 carry no prefix but are taken from R.id in the same way as the ids
	 * around them.
	 */
	public static final int scrollView1 = R.id.scrollView1;
	public static final int textView1 = R.id.textView1;
	public static final int svc_button_menu = R.id.svc_button_menu;
	public static final int svc_button_close = R.id.svc_button_close;
	
	public static final int layoutTitleBar = R.id.layoutTitleBar;
	public static final int imageAppTitle = R.id.imageAppTitle;
	/**
	 * imageButton1 and the ImageButton1 further down are two different fields, because Java names
	 * are case-sensitive, and each copies a different R.id entry.
	 */
	public static final int imageButton1 = R.id.imageButton1;
	public static final int text_dialog_exit_message = R.id.text_dialog_exit_message;
	public static final int dialog_exit_btn1 = R.id.dialog_exit_btn1;
	public static final int dialog_exit_btn2 = R.id.dialog_exit_btn2;
	public static final int dialog_exit_btn3 = R.id.dialog_exit_btn3;
	public static final int imageSNSelectTitle = R.id.imageSNSelectTitle;
	public static final int layoutRateRequest = R.id.layoutRateRequest;
	public static final int scrollLayoutRateRequest = R.id.scrollLayoutRateRequest;
	public static final int layoutRateRequestContent = R.id.layoutRateRequestContent;
	public static final int rateText1 = R.id.rateText1;
	public static final int layoutRateRequestButtons = R.id.layoutRateRequestButtons;
	public static final int buttonRatePositive = R.id.buttonRatePositive;
	public static final int buttonRateNegative = R.id.buttonRateNegative;
	public static final int rateText2 = R.id.rateText2;
	public static final int buttonRateLater = R.id.buttonRateLater;
	public static final int layoutMain = R.id.layoutMain;
	public static final int layoutDialog = R.id.layoutDialog;
	public static final int layoutMainMenu = R.id.layoutMainMenu;
	public static final int scrollMainMenu = R.id.scrollMainMenu;
	public static final int layoutMainMenuList = R.id.layoutMainMenuList;
	public static final int buttonMenuPlay = R.id.buttonMenuPlay;
	public static final int buttonMenuMore = R.id.buttonMenuMore;
	public static final int buttonMenuShare = R.id.buttonMenuShare;
	public static final int buttonMenuSetup = R.id.buttonMenuSetup;
	public static final int buttonMenuAbout = R.id.buttonMenuAbout;
	public static final int layoutAboutInfo = R.id.layoutAboutInfo;
	public static final int textAboutVersion = R.id.textAboutVersion;
	public static final int textAboutDeveloper = R.id.textAboutDeveloper;
	public static final int textAboutAuthor = R.id.textAboutAuthor;
	public static final int textAboutSite = R.id.textAboutSite;
	public static final int textAboutRate = R.id.textAboutRate;
	public static final int layoutAboutRateButtons = R.id.layoutAboutRateButtons;
	public static final int buttonRate1 = R.id.buttonRate1;
	public static final int buttonRate2 = R.id.buttonRate2;
	public static final int buttonRate3 = R.id.buttonRate3;
	public static final int buttonRate4 = R.id.buttonRate4;
	public static final int buttonRate5 = R.id.buttonRate5;
	public static final int textAboutRateAccepted = R.id.textAboutRateAccepted;
	public static final int textAboutOpinion = R.id.textAboutOpinion;
	public static final int buttonAboutBackMenu = R.id.buttonAboutBackMenu;
	public static final int buttonAboutExit = R.id.buttonAboutExit;
	public static final int layoutBrowser = R.id.layoutBrowser;
	public static final int layoutBrowserWait = R.id.layoutBrowserWait;
	public static final int textBrowserWait = R.id.textBrowserWait;
	public static final int progressBrowserWait = R.id.progressBrowserWait;
	public static final int layoutBrowserButtons = R.id.layoutBrowserButtons;
	/**
	 * Capitalized, unlike imageButton1 above; using the wrong case silently picks the other id.
	 */
	public static final int ImageButton1 = R.id.ImageButton1;
	public static final int ImageButton2 = R.id.ImageButton2;
	public static final int layoutBrowserError = R.id.layoutBrowserError;
	public static final int textBrowserError = R.id.textBrowserError;
	public static final int textBrowserInternalError = R.id.textBrowserInternalError;
	public static final int buttonCancelProcessWait = R.id.buttonCancelProcessWait;
	public static final int userImageView = R.id.userImageView;
	public static final int progressProcessWait = R.id.progressProcessWait;
	public static final int textAboutEmail = R.id.textAboutEmail;
	public static final int menuPurchaseListView = R.id.menuPurchaseListView;
	public static final int menuPurchaseItem_bg = R.id.menuPurchaseItem_bg;
	public static final int menuPurchaseItem_image = R.id.menuPurchaseItem_image;
	public static final int menuPurchaseItem_title = R.id.menuPurchaseItem_title;
	public static final int menuPurchaseItem_price = R.id.menuPurchaseItem_price;
	public static final int layoutProcessWait = R.id.layoutProcessWait;

	
	public static final int layoutWebViewHolder = R.id.layoutWebViewHolder;
	/**
	 * ImageButton3 to ImageButton6 continue the capitalized series begun by ImageButton1 and
	 * ImageButton2 above.
	 */
	public static final int ImageButton3 = R.id.ImageButton3;
	public static final int ImageButton4 = R.id.ImageButton4;
	public static final int ImageButton5 = R.id.ImageButton5;
	public static final int ImageButton6 = R.id.ImageButton6;
	public static final int button2 = R.id.button2;
	public static final int layoutBrowserSocial = R.id.layoutBrowserSocial;
	

	/**
	 * All pa-prefixed ids map one-to-one to R.id fields with the same names.
	 */
	public static final int paTableRowAction = R.id.paTableRowAction;
	public static final int paItemsListRow = R.id.paItemsListRow;
	public static final int paTextActionText = R.id.paTextActionText;
	public static final int paProgressBar = R.id.paProgressBar;
	public static final int paTableRow2 = R.id.paTableRow2;
	public static final int paButtonAction = R.id.paButtonAction;
	public static final int paTextTitle = R.id.paTextTitle;
	public static final int paImageIcon = R.id.paImageIcon;
	public static final int paTableRowActionDiv = R.id.paTableRowActionDiv;
	public static final int paTableRow1 = R.id.paTableRow1;
	public static final int paTextAppName = R.id.paTextAppName;
	public static final int paImageGoogleWallet = R.id.paImageGoogleWallet;
	public static final int paTextSafePurchases = R.id.paTextSafePurchases;
	public static final int paTableRow4 = R.id.paTableRow4;
	
	public static final int paButtonSupport = R.id.paButtonSupport;
	public static final int paButtonOtherMethods = R.id.paButtonOtherMethods;

	public static final int paWaitRow = R.id.paWaitRow;
	public static final int paWait = R.id.paWait;
	public static final int paTextWait = R.id.paTextWait;
	public static final int paImageView2 = R.id.paImageView2;
	public static final int paBottomButtonsRow = R.id.paBottomButtonsRow;
	public static final int paBottomButtons = R.id.paBottomButtons;

	/**
	 * From here on, the values are integer literals rather than references to R.id, so they stay
	 * as written whatever R.id holds. No two of these literals are equal, so each name still maps
	 * to a distinct value.
	 */
	public static final int book_now = 2131492876;
	public static final int buyButton = 2131492872;
	public static final int buy_now = 2131492877;
	public static final int buy_with_google = 2131492878;
	public static final int classic = 2131492879;
	public static final int grayscale = 2131492880;
	public static final int hybrid = 2131492864;
	/**
	 * Every literal in this block except imageSplash falls in one run of eighteen consecutive
	 * values; imageSplash lies outside that run.
	 */
	public static final int imageSplash = 2131492918;
	public static final int match_parent = 2131492874;
	public static final int monochrome = 2131492881;
	public static final int none = 2131492865;
	public static final int normal = 2131492866;
	/**
	 * The production and sandbox fields are int constants and are separate from the "production"
	 * and "sandbox" environment strings that GlobalApplication builds.
	 */
	public static final int production = 2131492869;
	public static final int sandbox = 2131492870;
	public static final int satellite = 2131492867;
	public static final int selectionDetails = 2131492873;
	public static final int strict_sandbox = 2131492871;
	public static final int terrain = 2131492868;
	public static final int wrap_content = 2131492875;
}
