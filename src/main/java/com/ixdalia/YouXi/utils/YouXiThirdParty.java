/*
 * Handles third-party login and sharing through the Umeng social SDK for QQ, WeChat and Weibo,
 * plus SMS and email sharing. ThirdPartyLogin lazily creates a login service, registers the chosen
 * platform's SSO handler and starts OAuth in loginYM. On success, getPlatInfo fetches the profile
 * and hands an ArrayMap of id, token, expiry, name, icon and platform to the listener, while each
 * failure path reports ThirdPartyError(1). addCustomPlatforms lazily creates a separate share
 * service, sets content for each platform and opens the share panel. The host activity must
 * forward onActivityResult so SSO results reach the handlers, and every entry point overwrites the
 * shared m_app that the callbacks and toasts use.
 */
package com.ixdalia.YouXi.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.ixdalia.YouXi.R;
import com.telrofen.group.CloudFramework.android.ui.ZWTBaseControlView;
import com.telrofen.group.CloudFramework.utilit.ZWTSize;

import java.util.Map;

/*
 * 负责第三方接口，主要有qq,微博，微信
 * */

public class YouXiThirdParty {
    
    /**
     * Callback contract for login: ThirdPartyFinish receives the fully filled info map, and
     * ThirdPartyError receives a code that is 1 on every error path shown here.
     */
    public interface ThirdPartyListener
    {
        public void ThirdPartyFinish(ArrayMap<String, String> ThirdPartyInfo);
        public void ThirdPartyError(int index);
    }
 
    //qq
    private final String m_qqAppId = "YOUR_QQ_APP_ID";
    /**
     * Passed together with m_qqAppId to both the QQ and QZone SSO handler constructors.
     */
    private final String m_qqAppKey = "YOUR_QQ_APP_KEY";
     
    /**
     * Created once by ThirdPartyLogin under its own descriptor; logout and loginYM assume it
     * already exists.
     */
    private UMSocialService m_UmLoginService = null;
    /**
     * Activity set by each login and share entry point; callbacks and toasts use whichever
     * activity was set last.
     */
    private Activity m_app = null;
    /**
     * Gates showToastMessage, so toasts appear only when this is true and an activity has been
     * set.
     */
    private boolean m_isMessage = false;
    void showToastMessage(String msg)
    {
        if(m_isMessage && m_app!=null)
            Toast.makeText(m_app, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Precondition: m_UmLoginService and m_app must already be set, which ThirdPartyLogin and the
     * per-platform login methods ensure before calling this.
     */
    private void loginYM(final SHARE_MEDIA platform,final ThirdPartyListener listener)
    {
        m_UmLoginService.doOauthVerify(m_app, platform, 
                new SocializeListeners.UMAuthListener(){  
            @Override  
            public void onStart(SHARE_MEDIA platform) {  
                showToastMessage("授权开始");  
            }  
            @Override  
            public void onError(SocializeException e, SHARE_MEDIA platform) {  
                if(listener!=null)
                {
                    listener.ThirdPartyError(1);
                }
                showToastMessage("授权错误");  
            }  
              
            @Override  
            public void onComplete(Bundle value, SHARE_MEDIA platform) {  
                showToastMessage("授权完成");  
                //获取相关授权信息  
                String usid = null;
                // WeChat reports the user id under "openid", while QQ and Weibo use "uid".
                if(SHARE_MEDIA.WEIXIN == platform)
                {
                    usid= value.getString("openid");
                }
                else
                {
                    usid= value.getString("uid");
                }
                // Only a non-empty id moves on to the profile fetch; a missing or empty id is
                // reported as an error.
                if(usid!=null && (!TextUtils.isEmpty(usid)))
                {
                    ArrayMap<String, String> ThirdPartyInfo =  new ArrayMap<String, String>();
                    // Any exception while filling the map or starting the profile request is
                    // turned into ThirdPartyError(1) instead of escaping the SDK callback.
                    try
                    {
                        ThirdPartyInfo.put("usid", usid);
                        ThirdPartyInfo.put("accessToken", value.getString("access_token"));
                        // The raw expires_in string is stored; ArrayMap accepts null, so a bundle
                        // without this key leaves a null value.
                        ThirdPartyInfo.put("expirationDate", value.getString("expires_in"));
                        
                        // The listener is not notified here on success; ThirdPartyFinish fires
                        // only after the profile request completes.
                        getPlatInfo(platform, ThirdPartyInfo,listener);
                    }
                    catch(Exception e)
                    {
                        showToastMessage("获取相关授权信息失败");
                        if(listener!=null)
                        {
                            listener.ThirdPartyError(1);
                        }
                    }

                }
                else
                {
                    showToastMessage("授权失败");
                    if(listener!=null)
                    {
                        listener.ThirdPartyError(1);
                    }
                }
                
                
            }
            @Override   
            public void onCancel(SHARE_MEDIA platform) {  
                showToastMessage("授权取消");
                // A cancel is reported with the same code 1 as an error, so the listener cannot
                // tell the two apart.
                if(listener!=null)
                {
                    listener.ThirdPartyError(1);
                }
            }  
        });  
    }
    
    /**
     * Second step of login: it adds screen_name, iconURL, platformName and profileURL to the map
     * that already holds usid, accessToken and expirationDate.
     */
    private void getPlatInfo(final SHARE_MEDIA platform,final ArrayMap<String, String> ThirdPartyInfo,final ThirdPartyListener listener)
    {
        m_UmLoginService.getPlatformInfo(m_app, platform,
                new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
                showToastMessage("获取平台数据开始...");  
            }
            @Override
            public void onComplete(int status, Map<String, Object> info) {

                // On a non-200 status or null info the listener gets ThirdPartyError(1), as for the
                // other failures.
                if(status == 200 && info != null){
                    Object screen_name = null;
                    Object profile_image_url =null;
                    // WeChat names its profile fields nickname and headimgurl, while the other
                    // platforms use screen_name and profile_image_url.
                    if(SHARE_MEDIA.WEIXIN == platform)
                    {
                        screen_name = info.get("nickname");
                        profile_image_url = info.get("headimgurl");
                    }
                    else
                    {
                        screen_name = info.get("screen_name");
                        profile_image_url = info.get("profile_image_url");
                    }
                    // Missing values become empty strings, so every key is always present in the
                    // map the listener receives.
                    if(screen_name!=null)
                        ThirdPartyInfo.put("screen_name", screen_name.toString());
                    else
                        ThirdPartyInfo.put("screen_name", "");
                    if(profile_image_url!=null)
                        ThirdPartyInfo.put("iconURL",profile_image_url.toString());
                    else
                        ThirdPartyInfo.put("iconURL","");
                    
                    ThirdPartyInfo.put("platformName", platform.toString());
                    // profileURL is the four-letter text "null", not a Java null.
                    ThirdPartyInfo.put("profileURL", "null");
                    if(listener!=null)
                    {
                        listener.ThirdPartyFinish(ThirdPartyInfo);
                    }
                } else{
                    showToastMessage("授权取消");
                    if(listener!=null)
                    {
                        listener.ThirdPartyError(1);
                    }
                }
            }
        });
    }
     
   /**
    * Relies on m_UmLoginService and m_app from an earlier login; the result is shown only as a
    * toast and is not reported to any listener.
    */
   public void logout(final SHARE_MEDIA platform)
    {

        m_UmLoginService.deleteOauth(m_app, platform, new SocializeListeners.SocializeClientListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int status, SocializeEntity entity) {

                String showText = "解除" + platform.toString() + "平台授权成功";
                // Any non-200 status puts the code in brackets; for example, status 500 produces a
                // failure text ending in [500].
                if (status != 200) {
                    showText = "解除" + platform.toString() + "平台授权失败[" + status + "]";
                }
                showToastMessage(showText);
            }
        });
    
    }
 
    /**
     * Each service is checked separately because either may still be null; the SSO handler is
     * looked up by requestCode in each service's config.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler;
        if(m_UmLoginService!=null)
        {
            ssoHandler = m_UmLoginService.getConfig().getSsoHandler(requestCode) ;
            if(ssoHandler != null){
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    
        if(m_UmShareService!=null)
        {
            ssoHandler = m_UmShareService.getConfig().getSsoHandler(requestCode) ;
            if(ssoHandler != null){
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }
    
    private UMSocialService m_UmShareService = null;
    /**
     * Precondition: m_app and m_UmShareService must be set, which addCustomPlatforms does first.
     * Without a screenshot, the image is the app logo drawable.
     */
    private void setShareContent(BaseShareContent shareContent,String titleName,String Content,String Url,boolean isBmp)
    {
        shareContent.setShareContent(Content);
        shareContent.setTitle(titleName);
        
        UMImage image = null;
        if(!isBmp)
        {
            image = new UMImage(m_app,R.drawable.yx_logo_image);
        }
        else
        {
            Bitmap shot = GetViewBmp(m_app);
            // Uses an exact class comparison, so only WeChat friend content is shrunk to 100×100
            // without filtering; every other content type, including subclasses, keeps the full
            // screenshot.
            if(shareContent.getClass()==WeiXinShareContent.class)
            {
                shot = Bitmap.createScaledBitmap(shot, 100, 100, false);
            }
            image = new UMImage(m_app, shot);
        }
        
        shareContent.setShareImage(image);
        shareContent.setTargetUrl(Url);
        m_UmShareService.setShareMedia(shareContent);
    }
    
    /**
     * Captures the window's decor view and cuts off the status bar at the top.
     */
    private Bitmap GetViewBmp(Activity activity)
    {
        View view = activity.getWindow().getDecorView();
        view.buildDrawingCache();
        Bitmap bmp = null;
        Rect rect = new Rect();
        
        view.getWindowVisibleDisplayFrame(rect);
        int statusBarHeights = rect.top;
        
        ZWTSize size = ZWTBaseControlView.GetStaticAppSize(activity);
        
        view.setDrawingCacheEnabled(true);
        // For example, with rect.top 48 and an app size of 1080×1920, the crop starts at y=48 and
        // is 1080×1872; createBitmap throws IllegalArgumentException if this area exceeds the
        // cached bitmap.
        bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeights, size.width, size.height - statusBarHeights);
        
        //禁用DrawingCache否则会影响性能
        view.destroyDrawingCache();  
        return bmp;
    }
    
    /**
     * Returns false only when app is null; Content must not be null because equals is called on
     * it. A null Url falls back to the app's store page.
     */
    public boolean addCustomPlatforms(Activity app,String titleName,String Content,String ContentEx,String Url,boolean isBmp) 
    {
        m_app = app;
        if(m_app==null)
            return false;
        
        if(m_UmShareService==null)
        {
            m_UmShareService = UMServiceFactory.getUMSocialService("com.umeng.share");
        }
        
        OauthHelper.isAuthenticated(m_app, SHARE_MEDIA.SINA);  
        m_UmShareService.getConfig().setSsoHandler(new SinaSsoHandler());  
        
        if(Url==null)
        {
            Url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ixdalia.YouXi";
        }
        
        if(Content.equals(""))
        {
            Content = "这个话题不错，快来参与圈内话题讨论吧";
        }
        
        // Each add method registers its media on the shared share service. WeChat and QQ get only
        // Content, while Sina, SMS and email get Content followed by ContentEx.
        addWXPlatform(app,titleName,Content,Url,isBmp);
        addQQQZonePlatform(app,titleName,Content,Url,isBmp);
        addSinaPlatform(app,titleName,Content+ContentEx,Url,isBmp);
        
        addSMS(app,titleName,Content+ContentEx,Url,isBmp);
        addEmail(app,titleName,Content+ContentEx,Url,isBmp);

        // Sets which platforms appear in the share panel and in what order.
        m_UmShareService.getConfig().setPlatforms ( SHARE_MEDIA.WEIXIN , SHARE_MEDIA.WEIXIN_CIRCLE,
                                                    SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE , SHARE_MEDIA.SINA,
                                                    SHARE_MEDIA.EMAIL,SHARE_MEDIA.FACEBOOK ,SHARE_MEDIA.SMS );

        // Returns true once the panel is opened, not when a share completes.
        m_UmShareService.openShare(m_app, false);
        
        return true;
    }
    
    /*
     *  登陆功能，现在有三种，QQ，微信，微博
     *  1 QQ登陆
     *  2 微信登陆
     *  3 微博登陆
     *  这三种登陆在调用的时候必须传递一个tostListener返回参数，主要反回一个字典类型，里面包含有辨别的唯一ID，和调用注册的用户信息
     * */
    
    public boolean ThirdPartyLogin(int type,Activity app,ThirdPartyListener listener)
    {
        // The login service is created on first use and reused by later logins and by logout.
        if(m_UmLoginService==null)
        {
            m_UmLoginService = UMServiceFactory.getUMSocialService("com.umeng.login");
        }
        boolean started = false;
        // Type 1 is QQ, 2 is WeChat and 3 is Weibo; any other value returns false without starting
        // a login, as does a null app or listener.
        switch (type) {
        case 1:
        {
            started = qqLogin(app,listener);
        }
        break;
        case 2:
        {
            started = weixinLogin(app,listener);
        }
        break;
        case 3:
        {
            started = weiboLogin(app,listener);
        }
        break;
        default:
            break;
        }
        return  started;
    }
    
    /**
     * Builds a new handler on each call with the QQ credentials; QZone below uses the same pair.
     */
    private UMQQSsoHandler GetQQSsoHandler(Activity app)
    {
        return new UMQQSsoHandler(app, m_qqAppId, m_qqAppKey);
    }
    
    private QZoneSsoHandler GetQZoneSsoHandler(Activity app)
    {
        return new QZoneSsoHandler(app, m_qqAppId, m_qqAppKey); 
    }
    
    //登陆qq
    private boolean qqLogin(Activity app,ThirdPartyListener listener)
    {
        m_app = app;
        // m_app is overwritten even when the new value is null; a listener is required because
        // results are delivered only through it.
        if(m_app==null || listener==null)
            return false;
        
        UMQQSsoHandler qqSsoHandler = GetQQSsoHandler(m_app);
        // The QQ handler must be registered with the SDK before loginYM so that OAuth can use QQ
        // SSO.
        qqSsoHandler.addToSocialSDK();
        
        loginYM(SHARE_MEDIA.QQ,listener);

        return true;
    }
    
    /**
     * QQ and QZone share the same title, text, link and image; the only false result comes from a
     * null app.
     */
    private boolean addQQQZonePlatform(Activity app,String titleName,String Content,String Url,boolean isBmp) 
    {
        m_app = app;
        if(m_app==null)
            return false;
        
        //参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
        UMQQSsoHandler qqSsoHandler = GetQQSsoHandler(m_app);
        qqSsoHandler.setTargetUrl(Url);
        qqSsoHandler.addToSocialSDK();
        QQShareContent qqShareContent = new QQShareContent();
        setShareContent(qqShareContent,titleName,Content,Url,isBmp);
        
        QZoneSsoHandler qZoneSsoHandler = GetQZoneSsoHandler(m_app);  
        qZoneSsoHandler.setTargetUrl(Url);
        //qZone分享的内容 
        QZoneShareContent qzone = new QZoneShareContent();  
        
        setShareContent(qzone,titleName,Content,Url,isBmp);
        qZoneSsoHandler.addToSocialSDK();

        return true;
    }
    
    //微信登陆
    private UMWXHandler GetUMWXHandler(Activity app)
    {
        // The same credential pair serves WeChat login, friend sharing and Moments sharing, with a
        // new handler built for each.
        return new UMWXHandler(app, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }
    private boolean weixinLogin(Activity app,ThirdPartyListener listener)
    {
        m_app = app;
        if(m_app==null || listener==null)
            return false;
        
        UMWXHandler wxHandler = GetUMWXHandler(app);
        
        
        wxHandler.addToSocialSDK();
        loginYM(SHARE_MEDIA.WEIXIN, listener);
        
        return true;
    }
    
    private boolean addWXPlatform(Activity app,String titleName,String Content,String Url,boolean isBmp) 
    {

        m_app = app;
        if(m_app==null)
            return false;
        

        UMWXHandler wxHandler = GetUMWXHandler(app);  
        wxHandler.setTargetUrl(Url);
        wxHandler.setTitle(titleName);
        wxHandler.addToSocialSDK();
          
        WeiXinShareContent wxcontent = new WeiXinShareContent();  
        setShareContent(wxcontent,titleName,Content,Url,isBmp);

          
        // 支持微信朋友圈   
        UMWXHandler wxCircleHandler = GetUMWXHandler(app);  
        // A second handler is flagged for Moments so that WeChat friends and Moments both appear
        // as separate targets.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
          
        CircleShareContent circleMedia = new CircleShareContent(); 
        String circleTitle = titleName;
        // When the title is exactly 友戏, the Moments post uses the content text as its title
        // instead.
        if(titleName.equals("友戏"))
        {
            circleTitle = Content;
        }
        setShareContent(circleMedia,circleTitle,Content,Url,isBmp);

        return true;
    }
    
    //微博登陆
    private boolean weiboLogin(Activity app,ThirdPartyListener listener)
    {
        m_app = app;
        if(m_app==null || listener==null)
            return false;
        
        // Weibo login is enabled by setting a Sina SSO handler on the login config instead of
        // calling addToSocialSDK.
        m_UmLoginService.getConfig().setSsoHandler(new SinaSsoHandler());
        loginYM(SHARE_MEDIA.SINA, listener);
        return true;
    }
    
    
	/**
	 * Appends Url to the text, so with Content+ContentEx from the caller the Weibo text is
	 * Content, then ContentEx, then Url.
	 */
	private boolean addSinaPlatform(Activity app,String titleName,String Content,String Url,boolean isBmp) {
        m_app = app;
        if(m_app==null)
            return false;
        
        // 添加新浪SSO授权  
        SinaSsoHandler sinaSsoHandler = new SinaSsoHandler(m_app);  
        sinaSsoHandler.setTargetUrl(Url);
        sinaSsoHandler.addToSocialSDK();  
          
        SinaShareContent sina = new SinaShareContent();  
        
        setShareContent(sina,titleName,Content+Url,Url,isBmp);

        
        return true;

	}

	/**
	 * Needs m_UmShareService from addCustomPlatforms. With isBmp, the SMS carries only the
	 * screenshot and no text; otherwise it carries text only, so title "A", content "B" and url
	 * "u" give "A\nBu".
	 */
	private void addSMS(Activity app,String titleName,String Content,String Url,boolean isBmp) {
		// 添加短信
		SmsHandler smsHandler = new SmsHandler();

		
		if(isBmp)
		{
		    Bitmap bitmap = GetViewBmp(app);
            UMImage image = new UMImage(app, bitmap);
             SmsShareContent sms = new SmsShareContent();
             sms.setShareImage(image);
             smsHandler.setTargetUrl(Url);
             m_UmShareService.setShareMedia(sms);
		}
		else
		{
	        SmsShareContent sms = new SmsShareContent();  
	        smsHandler.setTargetUrl(Url);
	        sms.setShareContent(titleName+"\n"+Content+Url);  
	        m_UmShareService.setShareMedia(sms);
		}


		smsHandler.addToSocialSDK();
	}
	
	/**
	 * Ignores isBmp and always sends text built as titleName, a newline, then Content followed by
	 * Url.
	 */
	private void addEmail(Activity app,String titleName,String Content,String Url,boolean isBmp) {
		// 添加email
		EmailHandler emailHandler = new EmailHandler();
 
		
		   MailShareContent mail = new MailShareContent();  
		   mail.setShareContent(titleName+"\n"+Content+Url);
		   emailHandler.setTargetUrl(Url);
		   m_UmShareService.setShareMedia(mail);
		emailHandler.addToSocialSDK();
	}
}
