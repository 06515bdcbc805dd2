/*
 * Builds and sends the app's JSON POST requests to its server and replays any cached response for
 * them. Each RequestXxx method names a server path, wraps the caller's dictionary under a "param"
 * key, often stamping the current user id into it as userId, createId or id, and hands the wrapper
 * to AddPostRequest. That method adds a "device" block, serializes everything to JSON, releases
 * the wrapper and queues the post on the YouXiNetAPI, returning its serial number or -1. For
 * listened posts a record goes into the shared m_CacheCheck list; a background thread drains it
 * and delivers any cached bytes straight to the base class's RequestFinish, while this class's own
 * RequestFinish drops results flagged as cached.
 */
package com.ixdalia.YouXi.base;

import android.content.Context;

import com.ixdalia.YouXi.R;
import com.telrofen.group.CloudFramework.ZWTDictionary;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Sits between the base view and the network layer: listened posts pass this object to the net
 * API, so their replies come back through the RequestFinish override below.
 */
public class YouXiAPI extends YouXiBaseView
{
	/**
	 * Pending cache lookups, shared by the thread that posts and the ThreadCacheCheck worker; the
	 * list object itself is the lock. It stays null until the first listened post, and the worker
	 * loops while it is non-empty.
	 */
	ArrayList<CacheCheckMessage> m_CacheCheck = null;
	public YouXiAPI(Context pContext) 
	{
		super(pContext);
	}
	
	/**
	 * Reads "id" from the base class's m_UserInfo and replaces a null or empty value with a single
	 * space, so callers always get a non-null string to stamp into parameters. Example: with no id
	 * stored, this returns " ", and every userId or createId written below is then that space.
	 */
	public String getUserIDFromUserInfo()
	{
		String strUserID = m_UserInfo.GetKeyValue("id");
		if(strUserID == null || strUserID.length() == 0)
		{
			strUserID = " ";
		}
		return strUserID;
	}
	/**
	 * Counts as logged in only when the id differs from the single-space placeholder, so a missing
	 * or empty id gives false. A stored id that is itself one space also gives false.
	 */
	public boolean IsUserIDFromUserInfo()
	{
		return !getUserIDFromUserInfo().equals(" ");
	}
	
	/**
	 * Returns its argument unchanged; when it is false, it also shows a YouXiPromptLoginBac view
	 * through ShowView. A caller can therefore test and prompt in one step and stop when the
	 * result is false.
	 */
	public boolean isPromptLoginBac(boolean isLogined) 
	{
		boolean isLogin = true;
		if (!isLogined)
		{
			this.ShowView(new YouXiPromptLoginBac(getContext()));
			isLogin = false;
		}
		return isLogin;
	}
	
	/**
	 * Attaches the block that every post carries under the "device" key of the outgoing wrapper.
	 * It holds phone and OS info, the app_name string resource, the app version and a fixed
	 * single-space dataVersion. deviceDic is released right after being set on dic, and the JSON
	 * is only produced later, in AddPostRequest.
	 */
	private void AddAppDevice(ZWTDictionary dic)
	{
		String AppVersion = GetAppVersion();

		//默认设备参数
		ZWTDictionary deviceDic = new ZWTDictionary();
		deviceDic.SetObject("platform", GetPhoneMessage());
		deviceDic.SetObject("os",GetOSMessage());
		deviceDic.SetObject("appName", this.getResources().getString(R.string.app_name));
		deviceDic.SetObject("dataVersion", " ");
		deviceDic.SetObject("appVersion", AppVersion);

		dic.SetObject("device", deviceDic);
		deviceDic.Relase();
	}

	/**
	 * Default overload: the post is listened, so its reply is routed to this view and a cache
	 * lookup is queued for it.
	 */
	public int AddPostRequest(String request,ZWTDictionary dic)
	{
		return AddPostRequest(request,dic,true);
	}
	
	/**
	 * Returns the serial number the net API assigns, or -1 when GetNetAPI gives null; in that case
	 * nothing is sent and dic is not released. Otherwise the wrapper is consumed, serialized and
	 * then released, so callers must not use it afterwards. isListener is a boxed Boolean, and
	 * passing null throws NullPointerException when it is unboxed.
	 */
	public int AddPostRequest(String request,ZWTDictionary dic,Boolean isListener)
	{
		// The cast requires the base class's net API to be a YouXiNetAPI; any other type throws
		// ClassCastException here.
		YouXiNetAPI api = (YouXiNetAPI)this.GetNetAPI();
		int sn = -1;
		if(api != null)
		{
			//在这里添加上每次提交都需要附带的参数
			AddAppDevice(dic);
			// The same JSON string is both sent and stored in the cache record, so the later
			// GetRequestCache lookup uses exactly the posted body.
			String post = dic.GetJsonString();
			dic.Relase();
			if(isListener)
			{
				// Passing this as the listener routes the network reply to RequestFinish. The
				// serial number is kept so that a cached copy can be reported under the same id.
				sn = api.AddPostRequest(request, this,10, post);
				CacheCheckMessage msg = new CacheCheckMessage();
				msg.sn = sn;
				// msg.request keeps what GetServer returns for the path, not the bare path;
				// ThreadCacheCheck later passes it, together with the body, to GetRequestCache.
				msg.request = api.GetServer(request);
				msg.post = post;
				// The list is created lazily, on the first listened post.
				if(m_CacheCheck == null)
					m_CacheCheck = new ArrayList<YouXiAPI.CacheCheckMessage>();
				synchronized(m_CacheCheck)
				{
					m_CacheCheck.add(msg);
					// A size of 1 right after the add means the list was empty before it, and only
					// then is a worker thread started; later adds rely on the running worker to
					// pick them up. Example: two posts queued 50 ms apart both land during the
					// worker's 100 ms sleep. The first sees size 1 and starts the thread; the
					// second sees size 2 and starts none.
					if(m_CacheCheck.size() == 1)
					{
						Thread pThread = new Thread(new Runnable()
						{
							
							@Override
							public void run()
							{
								ThreadCacheCheck(); 
								
							}
						});
						pThread.start();
					}
				}
			}else
			{
				// Unlistened posts get no listener and no cache record, so neither a reply nor a
				// cached copy reaches this view.
				sn = api.AddPostRequest(request, null,10, post);
			}
		}
		return sn;
	}
	
	/**
	 * Worker body. It waits 100 ms, then repeatedly takes the first record whose CacheCount is 0,
	 * asks the net API for a cached response to that URL and body, and removes the record. A
	 * non-empty cache hit is delivered with IsCache 1 through super.RequestFinish, which bypasses
	 * this class's override; that override would discard it. The loop ends once the list is empty,
	 * and any exception, including an interrupted sleep, ends the thread without a report.
	 */
	private void ThreadCacheCheck()
	{
		try 
		{
			Thread.sleep(100);
			while(m_CacheCheck.size() != 0)
			{
				CacheCheckMessage msg = null;
				// Only the search holds the lock; the cache read and the delivery run unlocked, so
				// new posts can still be added meanwhile.
				synchronized(m_CacheCheck)
				{
					for(int i = 0;i < m_CacheCheck.size();i++)
					{
						if(m_CacheCheck.get(i).CacheCount == 0)
						{
							msg = m_CacheCheck.get(i);
							break;
						}
					}
				}
				if(msg != null)
				{
					byte byRequest[] = this.GetNetAPI().GetRequestCache(msg.request,msg.post);
					// A null or zero-length cache result means nothing is cached, and the request
					// is left to its network reply alone.
					if(byRequest != null && byRequest.length > 0)
					{
						super.RequestFinish(msg.sn, byRequest, 1, null);
					}
					// The record is removed whether or not a cached copy was found, so each record
					// is looked up once.
					synchronized(m_CacheCheck)
					{
						m_CacheCheck.remove(msg);
					}
				}
			}
		} catch (Exception e) 
		{
		}
	}
	
	/**
	 * Listener callback for network results. IsCache 1 is swallowed and returns 0, so cached
	 * copies reported this way never reach the base view. Every other value is forwarded to
	 * YouXiBaseView.RequestFinish, and its return value is passed back. Cached data for listened
	 * posts reaches the base through ThreadCacheCheck's direct super call instead.
	 */
	@Override
	public int RequestFinish(int RequestID, byte[] result, 
			int IsCache, ByteArrayOutputStream SaveTime) 
	{
		if(IsCache == 1)
		{
			return 0;
		}else
		{
			return super.RequestFinish(RequestID,result,IsCache,SaveTime);
		}
	}
	
	
	/**
	 * 参数加userId
	 * 
	 * @param dic
	 * @return
	 */
	protected ZWTDictionary GetParamDic(ZWTDictionary dic)
	{
		// Modifies the caller's dic in place by adding userId, a single space when no one is
		// logged in. It then nests dic under "param" in a fresh wrapper, which AddPostRequest will
		// release.
		ZWTDictionary zwtDic = new ZWTDictionary();
		dic.SetObject("userId", this.getUserIDFromUserInfo());
		zwtDic.SetObject("param", dic);
		return zwtDic;
	}
	
	/**
	 * 点赞和提交评论参数加createId
	 * 
	 * @param dic
	 * @return
	 */
	protected ZWTDictionary GetGreadIDParamDic(ZWTDictionary dic)
	{
		// Same shape as GetParamDic, except that the user id goes in as createId instead of
		// userId.
		ZWTDictionary zwtDic = new ZWTDictionary();
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		zwtDic.SetObject("param", dic);
		return zwtDic;
	}
	
	
	
	/**
	 * 获取验证码
	 *
	 */
	protected int RequestCodeUrl(ZWTDictionary dic)
	{
		// Even this request stamps userId, which is the single-space placeholder when no one is
		// logged in.
		String request = "code/sent";
		ZWTDictionary zwtDic = GetParamDic(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 修改密码
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestUpdatePasswordUrl(ZWTDictionary dic)
	{
		// No user id is added here: the caller's dictionary is wrapped exactly as given.
		String request = "login/password/update";
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 第三方登录绑定手机号
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestBoundPhoneUrl(ZWTDictionary dic)
	{
		// Sent without any user id, so all binding fields must come in dic.
		String request = "user/bindUser";
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 短信验证码登录
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestCaptchasLoginUrl(ZWTDictionary dic)
	{
		// Posted with the caller's fields only; nothing is stamped into dic.
		String request = "user/checkCodeLogin";
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 注册
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestRegistUrl(ZWTDictionary dic)
	{
		// Nothing is stamped, so the caller must supply every registration field.
		String request = "regist";
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 设备信息
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestmodelUrl(ZWTDictionary dic)
	{
		// The caller's data is posted as is, with the device block from AddPostRequest alongside
		// it.
		String request = "login/model";
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 登录
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestLoginUrl(ZWTDictionary dic)
	{
		// Sent with the caller's fields only; no userId is stamped.
		String request = "login";
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 第三方登录
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestThirdLoginUrl(ZWTDictionary dic)
	{
		// Same bare wrapping as the login request, posted to a separate path.
		String request = "user/afterQQLogin";
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 组队分类
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestTeamMessageTypeUrl(ZWTDictionary dic)
	{
		// From here on, the team requests stamp userId through GetParamDic.
		String request = "group/list";
		ZWTDictionary zwtDic = GetParamDic(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 组队数据
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestTeamMessageUrl(ZWTDictionary dic)
	{
		String request = "team/list";
		ZWTDictionary zwtDic = GetParamDic(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 组队筛选
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestSlipUrl(ZWTDictionary dic)
	{
		String request = "team/filter";
		ZWTDictionary zwtDic = GetParamDic(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 发布组队资讯
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestFaBuGroupNewsUrl(ZWTDictionary dic)
	{
		String request = "team/add";
		ZWTDictionary zwtDic = GetParamDic(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 组队资讯详情
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestGroupNewsDetailUrl(ZWTDictionary dic)
	{
		String request = "team/show";
		ZWTDictionary zwtDic = GetParamDic(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	
	/**
	 * 组队咨询评论列表
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestGroupNewsCommentUrl(ZWTDictionary dic)
	{
		String request = "team/comment/list";
		ZWTDictionary zwtDic = GetParamDic(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 删除自己发表的评论
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDeleteCommentUrl(ZWTDictionary dic)
	{
		// Posted with no user id, so the ids to delete must be in dic.
		// RequestDiscoveryTopicAndComplainChatDelUrl posts the same path the same way.
		String request = "comment/deletes";
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 组队咨询赞列表
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestGroupNewsZanUrl(ZWTDictionary dic)
	{
		// Unlike the team comment list above, this list is sent without userId.
		String request = "team/comment/priase/list";
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 提交评论
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestCommentUrl(ZWTDictionary dic)
	{
		// Comments and likes name the author as createId, through GetGreadIDParamDic, rather than
		// as userId.
		String request = "team/comment/add";
		ZWTDictionary zwtDic = GetGreadIDParamDic(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 点赞
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestZanUrl(ZWTDictionary dic)
	{
		// createId is stamped the same way as for comment/add; only the path differs.
		String request = "team/comment/praise/add";
		ZWTDictionary zwtDic = GetGreadIDParamDic(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 收藏
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestCollectUrl(ZWTDictionary dic)
	{
		// Collection and correction stamp userId, not createId.
		String request = "team/collection/add";
		ZWTDictionary zwtDic = GetParamDic(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 纠错
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestCorrectUrl(ZWTDictionary dic)
	{
		String request = "team/comment/error/add";
		ZWTDictionary zwtDic = GetParamDic(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 发送举报
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestReporSendtUrl(ZWTDictionary dic)
	{
		// Same path and same payload as RequestReportUploadUrl, since GetParamDic and
		// CreateParamUserId build identical wrappers.
		String request = "yx/bad/add";
		ZWTDictionary zwtDic = GetParamDic(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 举报列表
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestReportUrl(ZWTDictionary dic)
	{
		// Same path and payload as RequestReportListUrl.
		String request = "yx/bad";
		ZWTDictionary zwtDic = GetParamDic(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * Identical in effect to GetParamDic: userId is written into the caller's dic, which is then
	 * nested under "param" in a new wrapper.
	 */
	protected ZWTDictionary CreateParamUserId(ZWTDictionary dic)
	{
		ZWTDictionary zwtDic = new ZWTDictionary();
		dic.SetObject("userId", this.getUserIDFromUserInfo());
		zwtDic.SetObject("param", dic);
		return zwtDic;
	}
	
	/**
	 * 组队详情
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestTeamDetailUrl(ZWTDictionary dic)
	{
		// Posts to the bare path "team". The book requests that follow all use CreateParamUserId,
		// so each carries userId inside param.
		String request = "team";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 组队关注
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestTeamGuanZhuUrl(ZWTDictionary dic)
	{
		String request = "team/attention/add";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}

	/**
	 * 获取图纸
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestGetMyScenarioUrl(ZWTDictionary dic)
	{
		String request = "book/list";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 获取分享图纸
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestGetMyScenarioShareUrl(ZWTDictionary dic)
	{
		// Paired with RequestGetMyScenarioUrl; only the path differs.
		String request = "book/share/list";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 删除图纸
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDeleteScenarioUrl(ZWTDictionary dic)
	{
		String request = "book/delete";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 删除分享图纸
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDeleteShareScenarioUrl(ZWTDictionary dic)
	{
		// Paired with RequestDeleteScenarioUrl; only the path differs.
		String request = "book/share/delete";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 输入验证码
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestCheckValidateCodeUrl(ZWTDictionary dic)
	{
		String request = "book/validate";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 提交使用二维码或者验证码
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestCheckShareValidateCodeUrl(ZWTDictionary dic)
	{
		// Builds the same wrapper as book/validate but posts to the share path.
		String request = "book/share/validate";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 分享图纸
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestShareScenarioUrl(ZWTDictionary dic)
	{
		String request = "book/share/add";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 获取角色表
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestGetRoleTableUrl(ZWTDictionary dic)
	{
		String request = "book/role/list";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 设置角色表
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestSetRoleTableUrl(ZWTDictionary dic)
	{
		String request = "book/role/set";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 获取剧本列表
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestSceneTableUrl(ZWTDictionary dic)
	{
		String request = "book/scene/list";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 剧本刷选
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestSceneTableFiltrationUrl(ZWTDictionary dic)
	{
		String request = "book/scene/dic";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 获取剧本详情
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestSceneTableDetailUrl(ZWTDictionary dic)
	{
		String request = "book/scene/show";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}

	/**
	 * 完成
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestSceneTableDetailStateFinisth(ZWTDictionary dic)
	{
		// Any state value must come from the caller's dic; only userId is added.
		String request = "book/scene/state";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 保存图片
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestSceneTableDetailSavePicUrl(ZWTDictionary dic)
	{
		// Picture data goes in dic as the caller provides it; userId is the only key added.
		String request = "book/scene/pic/save";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 保存标签
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestSceneTableDetailAddNoteUrl(ZWTDictionary dic)
	{
		String request = "book/scene/addNote";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 获取目录
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestSceneTableCatalogUrl(ZWTDictionary dic)
	{
		String request = "book/menu";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 获取我的标签
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestSceneTableMyLabelUrl(ZWTDictionary dic)
	{
		String request = "book/scene/list/note";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}

	/**
	 * 获取我的卷宗
	 *
	 * @param dic
	 * @return
	 */
	protected int RequestSceneTableMyVolumeUrl(ZWTDictionary dic)
	{
		String request = "book/scene/my/list";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}

	/**
	 * 获取卷宗
	 *
	 * @param dic
	 * @return
	 */
	protected int RequestSceneTableVolumeUrl(ZWTDictionary dic)
	{
		String request = "book/scene/menu";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 重拍时间列表
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestGetAgainScapeTimeMessageUrl(ZWTDictionary dic)
	{
		// The three reshoot lists share one payload shape and differ only in the path suffix:
		// time, scene or book.
		String request = "book/scene/pic/list/time";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 重拍剧目列表
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestGetAgainScapePicSceneMessageUrl(ZWTDictionary dic)
	{
		String request = "book/scene/pic/list/scene";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 重拍剧本列表
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestGetAgainScapeSceneMessageUrl(ZWTDictionary dic)
	{
		String request = "book/scene/pic/list/book";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 重拍列表
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestGetAgainScapeDetailUrl(ZWTDictionary dic)
	{
		String request = "book/scene/pic/show";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 重拍详情删除图片
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestGetAgainScapeDetailPicDelUrl(ZWTDictionary dic)
	{
		String request = "book/scene/pic/del";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 保存重拍场景片段图片
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestSetAgainScapePictureUrl(ZWTDictionary dic)
	{
		// Unlike its neighbours, this path does not start with book/; the payload is still built
		// by CreateParamUserId.
		String request = "getAgainScape/Scene/Picture";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 获取统计数据
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestGetTotalizeDetailUrl(ZWTDictionary dic)
	{
		String request = "book/stat/list";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 获取统计参演艺人
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestGetTotalizeActorCountUrl(ZWTDictionary dic)
	{
		String request = "book/actorCount";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}

	/**
	 * 爆料
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryTopicUrl(ZWTDictionary dic)
	{
		// The topic requests stamp createId and a type straight into the caller's dic instead of
		// using a helper. This method and the next share the path and differ only in type: "01"
		// here, "02" there.
		String request = "topic/list";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		dic.SetObject("type", "01");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 小道
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryComplainUrl(ZWTDictionary dic)
	{
		// Same as RequestDiscoveryTopicUrl, except that type is "02".
		String request = "topic/list";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		dic.SetObject("type", "02");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 爆料小道删除
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryTopicAndComplainDelUrl(ZWTDictionary dic)
	{
		// No user id is added, so the ids to delete must be in dic.
		String request = "topicComplain/deletes";
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	/**
	 * 爆料小道话题删除
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryTopicAndComplainChatDelUrl(ZWTDictionary dic)
	{
		// Same path and bare wrapping as RequestDeleteCommentUrl.
		String request = "comment/deletes";
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 话题参与
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryAddTopicUrl(ZWTDictionary dic)
	{
		// Shares topic/add with RequestDiscoveryAddComlainUrl, which differs only in setting type
		// "02".
		String request = "topic/add";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		dic.SetObject("type", "01");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 话题参与图片上传
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryAddTopicPicUrl(ZWTDictionary dic)
	{
		// Sent with nothing stamped; RequestDiscoveryAddComlainPicUrl builds the identical
		// request.
		String request = "topic/pic/upload";
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 评论图片上传
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryAddCommentPicUrl(ZWTDictionary dic)
	{
		// Stamps source yx_comment and createId before wrapping, unlike the two topic picture
		// uploads.
		String request = "comment/pic/upload";
		dic.SetObject("source", "yx_comment");
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 小道参与
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryAddComlainUrl(ZWTDictionary dic)
	{
		// Type "02" variant of RequestDiscoveryAddTopicUrl.
		String request = "topic/add";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		dic.SetObject("type", "02");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 小道参与图片上传
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryAddComlainPicUrl(ZWTDictionary dic)
	{
		// Identical to RequestDiscoveryAddTopicPicUrl: same path and same bare wrapping.
		String request = "topic/pic/upload";
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 话题详情
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryTopicDetailUrl(ZWTDictionary dic)
	{
		// The detail and reply-list requests come in pairs that share a path. They set type "01"
		// here and "02" in the ComplainDetail versions.
		String request = "topic/show";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		dic.SetObject("type", "01");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 话题详情回复列表
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryTopicDetailListUrl(ZWTDictionary dic)
	{
		String request = "topic/comment/list";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		dic.SetObject("type", "01");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 小道详情  
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryComplainDetailUrl(ZWTDictionary dic)
	{
		// Type "02" counterpart of RequestDiscoveryTopicDetailUrl.
		String request = "topic/show";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		dic.SetObject("type", "02");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 小道详情 回复列表 
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryComplainDetailListUrl(ZWTDictionary dic)
	{
		// Type "02" counterpart of RequestDiscoveryTopicDetailListUrl.
		String request = "topic/comment/list";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		dic.SetObject("type", "02");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 话题详情关注
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryTopicDetailFocusUrl(ZWTDictionary dic)
	{
		// Follow and unfollow set the same createId and source yx_topic; they differ only in path.
		String request = "topic/attention/add";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		dic.SetObject("source", "yx_topic");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 取消关注
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryTopicDetailUnFocusUrl(ZWTDictionary dic)
	{
		String request = "topic/attention/deletes";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		dic.SetObject("source", "yx_topic");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 爆料话题详情点赞
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryTopicDetailUpUrl(ZWTDictionary dic)
	{
		// Like and review both post to topic/comment/add with source yx_topic. This one sets type
		// "01"; RequestDiscoveryTopicDetailChatUrl sets "02".
		String request = "topic/comment/add";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		dic.SetObject("source", "yx_topic");
		dic.SetObject("type", "01");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 爆料话题详情派评
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryTopicDetailChatUrl(ZWTDictionary dic)
	{
		// Type "02" counterpart of the like request above.
		String request = "topic/comment/add";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		dic.SetObject("source", "yx_topic");
		dic.SetObject("type", "02");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 爆料话题详情取消点赞
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryTopicDetailUnUpUrl(ZWTDictionary dic)
	{
		// Uses the same createId, source and type "01" as the like, posted to the deletes path.
		String request = "topic/comment/deletes";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		dic.SetObject("source", "yx_topic");
		dic.SetObject("type", "01");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 话题详情收藏词条
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryTopicDetailCollectUrl(ZWTDictionary dic)
	{
		// Collect and uncollect for a topic use source yx_topic. The comment versions further down
		// use yx_comment on the same paths.
		String request = "collection/add";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		dic.SetObject("source", "yx_topic");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 爆料话题取消收藏词条
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryTopicDetailUnCollectUrl(ZWTDictionary dic)
	{
		String request = "collection/deletes";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		dic.SetObject("source", "yx_topic");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 爆料话题评论详情
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryTopicRecommedDetailUrl(ZWTDictionary dic)
	{
		// Only createId is stamped here, with no source or type.
		String request = "topic/comment/show";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 爆料话题评论详情回复列表
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryTopicRecommedListUrl(ZWTDictionary dic)
	{
		String request = "topic/comment/show/list";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 爆料话题评论详情回复点赞列表
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryTopicRecommedUpListUrl(ZWTDictionary dic)
	{
		String request = "topic/comment/show/praise/list";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 爆料话题评论详情收藏词条
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryTopicRecommedCollectedUrl(ZWTDictionary dic)
	{
		// Same collection/add path as the topic collect, told apart only by source yx_comment.
		String request = "collection/add";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		dic.SetObject("source", "yx_comment");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 爆料话题评论详情取消收藏词条
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestDiscoveryTopicRecommedUnCollectedUrl(ZWTDictionary dic)
	{
		String request = "collection/deletes";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		dic.SetObject("source", "yx_comment");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 个人详情
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalInfoUrl(ZWTDictionary dic)
	{
		// RequestPersonalAccountManageUrl and RequestPersonalVIPCenterUrl post this same path with
		// the same payload.
		String request = "user/info";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 个人资料修改
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalEditInfoUrl(ZWTDictionary dic)
	{
		String request = "user/info/update";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 个人资料修改头像
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalEditPicHeadUrl(ZWTDictionary dic)
	{
		// Passes false to AddPostRequest, so there is no listener and no cache record, and the
		// reply is not delivered to this view. The returned number is still the net API's serial
		// number.
		String request = "user/info/save";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic,false);
	}
	
	/**
	 * 个人资料修改背景
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalEditPicBgUrl(ZWTDictionary dic)
	{
		// Same path, payload and unlistened send as the head picture request.
		String request = "user/info/save";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic,false);
	}
	
	/**
	 * 个人资料修改性别
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalEditSexUrl(ZWTDictionary dic)
	{
		// The sex, birthday, name and introduction edits all post to user/info/save with the
		// default listened send. The changed field must be in dic.
		String request = "user/info/save";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 个人资料修改生日
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalEditBirthdayUrl(ZWTDictionary dic)
	{
		String request = "user/info/save";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 个人资料修改昵称
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalEditNameUrl(ZWTDictionary dic)
	{
		String request = "user/info/save";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 个人资料修改个人签名
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalEditIntroductionUrl(ZWTDictionary dic)
	{
		String request = "user/info/save";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	
	/**
	 * 我加入的团队列表
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalMyGroupUrl(ZWTDictionary dic)
	{
		// Writes the literal "1" under id and currentPage after whatever the caller put in dic; no
		// user id is stamped.
		String request = "user/team/list";
		dic.SetObject("id", "1");
		dic.SetObject("currentPage", "1");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 我的收藏小组
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalMyCollectionGroupInfoUrl(ZWTDictionary dic)
	{
		// Puts createId, source yzp_team and, through CreateParamUserId, userId into the caller's
		// dic. The following SetObject puts that same dic under "param" again.
		String request = "collection/list";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		dic.SetObject("source", "yzp_team");
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 我的收藏话题
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalMyCollectionTopicUrl(ZWTDictionary dic)
	{
		// The topic collection list uses source yx_comment with no type, while the complaint list
		// below uses yx_topic with type "02".
		String request = "collection/list";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		dic.SetObject("source", "yx_comment");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 我的收藏小道
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalMyCollectionComplainUrl(ZWTDictionary dic)
	{
		String request = "collection/list";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		dic.SetObject("source", "yx_topic");
		dic.SetObject("type", "02");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 我关注的话题
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalSubTopicUrl(ZWTDictionary dic)
	{
		// The user id goes in as id here, rather than as userId or createId.
		String request = "user/attention/list";
		dic.SetObject("id", this.getUserIDFromUserInfo());
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 我的关注团队
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalMyFocusGroupUrl(ZWTDictionary dic)
	{
		String request = "personal/myFocusGroup";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 我的关注团队删除
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalDeleteMyFocusGroupUrl(ZWTDictionary dic)
	{
		String request = "personal/deletemMyFocusGroup";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 我的名片详情
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalMyCardUrl(ZWTDictionary dic)
	{
		// The user id appears twice: as userId inside param, and again at the top level of the
		// wrapper, beside param and device.
		String request = "user/info/card";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		zwtDic.SetObject("userId", this.getUserIDFromUserInfo());
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 我的名片修改
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalModfiyMyCardUrl(ZWTDictionary dic)
	{
		// Same double userId placement as RequestPersonalMyCardUrl.
		String request = "user/info/cardsave";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		zwtDic.SetObject("userId", this.getUserIDFromUserInfo());
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 获取职位
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalPositionsUrl(ZWTDictionary dic)
	{
		String request = "user/info/positions";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		zwtDic.SetObject("userId", this.getUserIDFromUserInfo());
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 我的艺人获取
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalMyArtistUrl(ZWTDictionary dic)
	{
		String request = "user/info/describe";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		zwtDic.SetObject("userId", this.getUserIDFromUserInfo());
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 账号管理
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalAccountManageUrl(ZWTDictionary dic)
	{
		// Builds the same request as RequestPersonalInfoUrl and RequestPersonalVIPCenterUrl.
		String request = "user/info";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}

	
	/**
	 * VIP账号
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalVIPCenterUrl(ZWTDictionary dic)
	{
		String request = "user/info";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 激活账号
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalVIPCenterActiveUrl(ZWTDictionary dic)
	{
		// userId is placed both inside param and at the top level of the wrapper.
		String request = "user/checkVip";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		zwtDic.SetObject("userId", this.getUserIDFromUserInfo());
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * VIP账号告诉我接口
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalVIPCenterGetUrl(ZWTDictionary dic)
	{
		// type "02" is set on the wrapper, not inside param, next to a top-level userId.
		// RequestPersonalYiJianGetUrl posts the same path without the type.
		String request = "yx/feedback/add";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		zwtDic.SetObject("type", "02");
		zwtDic.SetObject("userId", this.getUserIDFromUserInfo());
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 意见看法接口
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalYiJianGetUrl(ZWTDictionary dic)
	{
		// Same feedback path as the VIP request, but with no type key.
		String request = "yx/feedback/add";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		zwtDic.SetObject("userId", this.getUserIDFromUserInfo());
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 我的消息点赞话题列表
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalMyZanListTalkGetUrl(ZWTDictionary dic)
	{
		// The four message lists share one path and are told apart by topicType and commentType.
		// The pairs are 01/01 here, 02/01 in the next method, and 01/02 and 02/02 in the two
		// comment lists.
		String request = "user/info/message/list";
		dic.SetObject("userId", this.getUserIDFromUserInfo());
		dic.SetObject("topicType", "01");
		dic.SetObject("commentType", "01");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 我的消息点赞小道列表
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalMyZanListMakeCoGetUrl(ZWTDictionary dic)
	{
		String request = "user/info/message/list";
		dic.SetObject("userId", this.getUserIDFromUserInfo());
		dic.SetObject("topicType", "02");
		dic.SetObject("commentType", "01");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	
	/**
	 * 重置未读信息字段
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalMySmSPingLunIsReadGetUrl(ZWTDictionary dic)
	{
		// Stamps userId straight into dic; no type keys are set.
		String request = "user/info/message/reset";
		dic.SetObject("userId", this.getUserIDFromUserInfo());
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 我的消息评论点评话题列表
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalMyPingLunListPingLunGetUrl(ZWTDictionary dic)
	{
		String request = "user/info/message/list";
		dic.SetObject("userId", this.getUserIDFromUserInfo());
		dic.SetObject("topicType", "01");
		dic.SetObject("commentType", "02");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}

	
	/**
	 * 我的消息评论点评小道列表
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalMyPingLunListMakeCoGetUrl(ZWTDictionary dic)
	{
		String request = "user/info/message/list";
		dic.SetObject("userId", this.getUserIDFromUserInfo());
		dic.SetObject("topicType", "02");
		dic.SetObject("commentType", "02");
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 我的消息总接口
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalMySmSGetUrl(ZWTDictionary dic)
	{
		// userId is placed both inside param and on the wrapper.
		String request = "user/info/message";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		zwtDic.SetObject("userId", this.getUserIDFromUserInfo());
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 修改密码
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalChangePWUrl(ZWTDictionary dic)
	{
		// Sets id to the current user id, so a caller who is not logged in sends the single-space
		// placeholder.
		String request = "user/password/update";
		dic.SetObject("id", this.getUserIDFromUserInfo());
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 找回密码
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalChangePWDUrl(ZWTDictionary dic)
	{
		// Same path as RequestUpdatePasswordUrl, but this one also writes id from the user info.
		// When no one is logged in, that id is the single-space placeholder.
		String request = "login/password/update";
		dic.SetObject("id", this.getUserIDFromUserInfo());
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 关于悠戏
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalAboutUrl(ZWTDictionary dic)
	{
		String request = "yx/about";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}

	/**
	 * app反馈接口
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalFeedBackUrl(ZWTDictionary dic)
	{
		// Third use of yx/feedback/add, this time with createId inside param and no top-level
		// userId.
		String request = "yx/feedback/add";
		dic.SetObject("createId", this.getUserIDFromUserInfo());
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 版本检测更新
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestPersonalCheckUpdateUrl(ZWTDictionary dic)
	{
		// Sends the app version inside param as version. AddAppDevice also adds it as appVersion
		// in the device block.
		String request = "yx/version";
		dic.SetObject("version", GetAppVersion());
		ZWTDictionary zwtDic = new ZWTDictionary();
		zwtDic.SetObject("param", dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 举报列表
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestReportListUrl(ZWTDictionary dic)
	{
		// Same path and payload as RequestReportUrl.
		String request = "yx/bad";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * 举报上传
	 * 
	 * @param dic
	 * @return
	 */
	protected int RequestReportUploadUrl(ZWTDictionary dic)
	{
		// Same path and payload as RequestReporSendtUrl.
		String request = "yx/bad/add";
		ZWTDictionary zwtDic = CreateParamUserId(dic);
		return AddPostRequest(request, zwtDic);
	}
	
	/**
	 * One pending cache lookup per listened post, kept in m_CacheCheck until ThreadCacheCheck has
	 * processed it.
	 */
	class CacheCheckMessage
	{
		/**
		 * Serial number from the net API, passed back as RequestID when a cached copy is
		 * delivered.
		 */
		Integer sn;
		/**
		 * The GetServer result for the request path, used together with post as the
		 * GetRequestCache lookup.
		 */
		String request;
		/**
		 * The exact JSON body that was sent.
		 */
		String post;
		/**
		 * ThreadCacheCheck picks only records whose count is 0, and new records start at 0.
		 */
		int CacheCount = 0;
	}
}
