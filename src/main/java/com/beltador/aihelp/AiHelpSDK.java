package com.beltador.aihelp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.compat.SdkVersion;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.aihelp.config.FaqConfig;
import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.config.enums.ShowConversationMoment;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

public class AiHelpSDK {

	/**
	 * Set only inside the library's initialized callbacks, so it stays false between an init call
	 * and that callback.
	 */
	private static boolean isInit = false;
	/**
	 * Random per init call and read only by the map-based TLog branch; it stays 0 if init never
	 * ran, e.g. when only customerServiceInit was used.
	 */
	private static long eventId;

	public static void init(final String params) {
		String appKey = ResUtils.getStringConfig(PCSDK.getInstance().getActivity(), "AIHELP_APP_KEY");

		String domain = ResUtils.getStringConfig(PCSDK.getInstance().getActivity(), "AIHELP_DOMAIN");

		String appId = ResUtils.getStringConfig(PCSDK.getInstance().getActivity(), "AIHELP_APP_ID");

		AIHelpSupport.init(PCSDK.getInstance().getApplication(), appKey, domain, appId);
		// Drawn before the first sendTlog so the called and success logs of this init share one
		// id.
		eventId = new Random().nextLong();
		sendTlog("papersdk://api/aiHelp/initAndStartMsgCountListener", "called", params);
		// Everything below runs later, when the library reports it is ready; params is captured so
		// the same JSON is used then.
		AIHelpSupport.setOnAIHelpInitializedCallback(new OnAIHelpInitializedCallback() {
			@Override
			public void onAIHelpInitialized() {
				PGLog.d("aihelp init success");
				isInit = true;
				sendTlog("papersdk://api/aiHelp/initAndStartMsgCountListener", "success", params);
				try {

					// A token stored under this key is registered as a Firebase push target; an
					// empty or missing one is skipped.
					String token = PCPrefer.getString("Firebase Token", "");
					if (!TextUtils.isEmpty(token)) {
						AIHelpSupport.updateUserInfo(
								new net.aihelp.config.UserConfig.Builder().setPushToken(token).setPushPlatform(PushPlatform.FIREBASE)
										.build());
					}

					// -1 is the default meaning no stored choice; otherwise the int overload maps
					// the code, e.g. 4 to ko, without sending any answer.
					int lang = PCPrefer.getInt("my_local_language", -1);
					if (lang != -1) {
						setLanguage(lang);
					}

				} catch (Exception e) {
					// Failures here are only logged, so the ready answer below still goes out.
					e.printStackTrace();
					PGLog.d(e.getMessage());
				}
				// First answer on the init route: isInit true with no msgCount, which tells it
				// apart from the later polling answers.
				JSONObject jo = new JSONObject();
				jo.put("ret", 0);
				jo.put("isInit", true);
				PCSDK.getInstance().sendCB2Unity("papersdk://api/aiHelp/initAndStartMsgCountListener",
						jo.toJSONString());

				try {
					// Null or malformed params throws here and lands in the catch, which answers
					// -4 with the exception message and never starts polling.
					AiHelpEntity entity = JSON.parseObject(params, AiHelpEntity.class);
					UserConfig userConfig1 = entity.getUserConfig();
					// User fields are copied one by one into the library builder; the same copy
					// appears in updateUser and aiHelp.
					if (userConfig1 != null) {
						net.aihelp.config.UserConfig.Builder userBuilder = new net.aihelp.config.UserConfig.Builder();
						userBuilder.setUserId(userConfig1.getUserId());
						userBuilder.setUserName(userConfig1.getUserName());
						userBuilder.setServerId(userConfig1.getServerId());
						userBuilder.setUserTags(userConfig1.getUserTags());
						userBuilder.setCustomData(userConfig1.getCustomData());
						AIHelpSupport.updateUserInfo(userBuilder.build());
					}
					AIHelpSupport.startUnreadMessageCountPolling(new OnMessageCountArrivedCallback() {
						@Override
						public void onMessageCountArrived(int msgCount) {
							PGLog.d("aihelp msg count = " + msgCount);
							// Each count goes out on the init route with isInit false and msgCount
							// as a string, e.g. 3 becomes "3".
							JSONObject jo = new JSONObject();
							jo.put("ret", 0);
							jo.put("isInit", false);
							jo.put("msgCount", String.valueOf(msgCount));
							PCSDK.getInstance().sendCB2Unity("papersdk://api/aiHelp/initAndStartMsgCountListener",
									jo.toJSONString());
						}
					});
				} catch (Exception e) {
					PCSDK.getInstance().sendCB2Unity("papersdk://api/aiHelp/initAndStartMsgCountListener",
							new BaseResult(-4, e.getMessage()));
				}

			}
		});

	}

	public static boolean isInit() {
		return isInit;
	}

	/**
	 * Initializes the library without parsing params, logging, restoring prefs, answering or
	 * polling; it only sets isInit once ready.
	 */
	public static void customerServiceInit() {
		String appKey = ResUtils.getStringConfig(PCSDK.getInstance().getActivity(), "AIHELP_APP_KEY");

		String domain = ResUtils.getStringConfig(PCSDK.getInstance().getActivity(), "AIHELP_DOMAIN");

		String appId = ResUtils.getStringConfig(PCSDK.getInstance().getActivity(), "AIHELP_APP_ID");

		AIHelpSupport.init(PCSDK.getInstance().getApplication(), appKey, domain, appId);
		AIHelpSupport.setOnAIHelpInitializedCallback(new OnAIHelpInitializedCallback() {
			@Override
			public void onAIHelpInitialized() {
				PGLog.d("aihelp init success");
				isInit = true;
			}
		});
	}

	/**
	 * Opens a conversation with ConversationConfig defaults: bot support, no welcome message or
	 * story node, human support button shown; isInit is not checked.
	 */
	public static void customerService() {
		showConversation(new ConversationConfig());
	}

	/**
	 * The success log is sent before parsing, and 0 is answered after the library update; with no
	 * userConfig in the JSON nothing is pushed but 0 is still sent.
	 */
	public static void updateUser(final String params) {
		sendTlog("papersdk://api/aiHelp/updateUserInfo", "success", params);
		AiHelpEntity entity = JSON.parseObject(params, AiHelpEntity.class);
		UserConfig userConfig1 = entity.getUserConfig();
		if (userConfig1 != null) {
			net.aihelp.config.UserConfig.Builder userBuilder = new net.aihelp.config.UserConfig.Builder();
			userBuilder.setUserId(userConfig1.getUserId());
			userBuilder.setUserName(userConfig1.getUserName());
			userBuilder.setServerId(userConfig1.getServerId());
			userBuilder.setUserTags(userConfig1.getUserTags());
			userBuilder.setCustomData(userConfig1.getCustomData());
			AIHelpSupport.updateUserInfo(userBuilder.build());
		}
		PCSDK.getInstance().sendCB2Unity("papersdk://api/aiHelp/updateUserInfo",
				new BaseResult(0, ""));
	}

	/**
	 * Accepts only the six listed codes; any other non-empty value answers -4 and returns before
	 * the success answer, while null or empty skips the switch and still answers 0. Example: "fr"
	 * gives -4, "ja" updates the library and gives 0.
	 */
	public static void setLanguage(String lan) {
		if (!TextUtils.isEmpty(lan)) {
			switch (lan) {
				case "zh-CN":
				case "zh-TW":
				case "en":
				case "ja":
				case "ko":
				case "vi":
					AIHelpSupport.updateSDKLanguage(lan);
					sendTlog("papersdk://api/aiHelp/setLanguage", "success", "{\"language\":\" " + lan + "\"}");
					break;
				default:
					PCSDK.getInstance().sendCB2Unity("papersdk://api/aiHelp/setLanguage",
							new BaseResult(-4, "language is error"));
					sendTlog("papersdk://api/aiHelp/setLanguage", "failed(params error)", "{\"language\":\" " + lan + "\"}");
					return;
			}
		}
		PCSDK.getInstance().sendCB2Unity("papersdk://api/aiHelp/setLanguage",
				new BaseResult(0, ""));
	}

	/**
	 * Maps stored language codes 1 to 6 onto library codes; any other value changes nothing, and
	 * unlike the String overload nothing is logged or answered.
	 */
	public static void setLanguage(int type) {
		switch (type) {
			case 1:
				AIHelpSupport.updateSDKLanguage("en");
				break;
			case 2:
				AIHelpSupport.updateSDKLanguage("zh-CN");
				break;
			case 3:
				AIHelpSupport.updateSDKLanguage("zh-TW");
				break;
			case 4:
				AIHelpSupport.updateSDKLanguage("ko");
				break;
			case 5:
				AIHelpSupport.updateSDKLanguage("ja");
				break;
			case 6:
				AIHelpSupport.updateSDKLanguage("vi");
				break;
		}
	}


	public static void aiHelp(final String params) {
		if (!isInit) {
			PCSDK.getInstance().sendCB2Unity("papersdk://api/aiHelp/openUI",
					new BaseResult(-1, "not init"));
		} else {
			// A missing conversationConfig falls back to defaults because every show path below
			// reads it.
			AiHelpEntity entity = JSON.parseObject(params, AiHelpEntity.class);
			ConversationConfig conversationConfig = entity.getConversationConfig();
			if (conversationConfig == null) {
				conversationConfig = new ConversationConfig();
			}
			// User info, when present, is pushed before the screen opens.
			UserConfig userConfig1 = entity.getUserConfig();
			if (userConfig1 != null) {
				net.aihelp.config.UserConfig.Builder userBuilder = new net.aihelp.config.UserConfig.Builder();
				userBuilder.setUserId(userConfig1.getUserId());
				userBuilder.setUserName(userConfig1.getUserName());
				userBuilder.setServerId(userConfig1.getServerId());
				userBuilder.setUserTags(userConfig1.getUserTags());
				userBuilder.setCustomData(userConfig1.getCustomData());
				AIHelpSupport.updateUserInfo(userBuilder.build());
			}
			switch (entity.getAiHelpType()) {
				case 1:
					showConversation(conversationConfig);
					sendTlog("papersdk://api/aiHelp/openUI", "conversation success", params);
					PCSDK.getInstance().sendCB2Unity("papersdk://api/aiHelp/openUI",
							new BaseResult(0, ""));
					break;
				case 2:
					FAQConfig faqConfig = entity.getfAQConfig();
					showFaq(faqConfig, conversationConfig);
					sendTlog("papersdk://api/aiHelp/openUI", "faq success", params);
					PCSDK.getInstance().sendCB2Unity("papersdk://api/aiHelp/openUI",
							new BaseResult(0, ""));
					break;
				case 3:
					OperationConfig operationConfig = entity.getOperationConfig();
					if (operationConfig == null) {
						operationConfig = new OperationConfig();
					}
					showOperation(operationConfig, conversationConfig);
					sendTlog("papersdk://api/aiHelp/openUI", "operation success", params);
					PCSDK.getInstance().sendCB2Unity("papersdk://api/aiHelp/openUI",
							new BaseResult(0, ""));
					break;
				default:
					sendTlog("papersdk://api/aiHelp/openUI", "failed(params error)", params);
					PCSDK.getInstance().sendCB2Unity("papersdk://api/aiHelp/openUI",
							new BaseResult(-4, "AiHelpType is error"));
					break;
			}
		}
	}

	/**
	 * Intent 2 selects human support and any other value, including the default 1, bot support; an
	 * empty welcome message or story node leaves the builder's own value, and the button flag is
	 * copied from the config.
	 */
	private static void showConversation(ConversationConfig conversationConfig) {
		net.aihelp.config.ConversationConfig.Builder builder = new net.aihelp.config.ConversationConfig.Builder();
		builder.setConversationIntent(conversationConfig.getConversationIntent() == 2 ? ConversationIntent.HUMAN_SUPPORT
				: ConversationIntent.BOT_SUPPORT);
		if (!TextUtils.isEmpty(conversationConfig.getWelcomeMessage())) {
			builder.setWelcomeMessage(conversationConfig.getWelcomeMessage());
		}
		if (!TextUtils.isEmpty(conversationConfig.getStoryNode())) {
			builder.setStoryNode(conversationConfig.getStoryNode());
		}
		builder.setAlwaysShowHumanSupportButtonInBotPage(conversationConfig.isAlwaysShowHumanSupportButtonInBotPage());
		AIHelpSupport.showConversation(builder.build());
	}

	/**
	 * Builds the same conversation settings as showConversation except that the human support
	 * button is forced on, then wraps them in an FAQ config whose conversation entry is always
	 * shown.
	 */
	private static void showFaq(FAQConfig config, ConversationConfig conversationConfig) {

		net.aihelp.config.ConversationConfig.Builder builder = new net.aihelp.config.ConversationConfig.Builder();
		builder.setConversationIntent(conversationConfig.getConversationIntent() == 2 ? ConversationIntent.HUMAN_SUPPORT
				: ConversationIntent.BOT_SUPPORT);
		if (!TextUtils.isEmpty(conversationConfig.getWelcomeMessage())) {
			builder.setWelcomeMessage(conversationConfig.getWelcomeMessage());
		}
		if (!TextUtils.isEmpty(conversationConfig.getStoryNode())) {
			builder.setStoryNode(conversationConfig.getStoryNode());
		}
		builder.setAlwaysShowHumanSupportButtonInBotPage(true);

		FaqConfig.Builder faqConfigBuilder = new FaqConfig.Builder();
		faqConfigBuilder.setShowConversationMoment(ShowConversationMoment.ALWAYS);
		faqConfigBuilder.setConversationConfig(builder.build());

		if (config == null) {
			config = new FAQConfig();
		}
		// Section type 2 with a sectionId opens that section, 3 with a faqId opens that FAQ; type
		// 1, any other type, or a missing id opens all sections. Example: type 3 with an empty
		// faqId opens all sections.
		switch (config.getfAQSectionType()) {
			case 2:
				if (TextUtils.isEmpty(config.getSectionId())) {
					AIHelpSupport.showAllFAQSections(faqConfigBuilder.build());
				} else {
					AIHelpSupport.showFAQSection(config.getSectionId(), faqConfigBuilder.build());
				}
				break;
			case 3:
				if (TextUtils.isEmpty(config.getFaqId())) {
					AIHelpSupport.showAllFAQSections(faqConfigBuilder.build());
				} else {
					AIHelpSupport.showSingleFAQ(config.getFaqId(), faqConfigBuilder.build());
				}

				break;
			case 1:
			default:
				AIHelpSupport.showAllFAQSections(faqConfigBuilder.build());
				break;

		}
	}

	/**
	 * Same forced-on conversation settings as showFaq, attached to the operation builder; config
	 * must not be null, which aiHelp ensures by substituting a new OperationConfig.
	 */
	private static void showOperation(OperationConfig config, ConversationConfig conversationConfig) {

		net.aihelp.config.ConversationConfig.Builder builder = new net.aihelp.config.ConversationConfig.Builder();
		builder.setConversationIntent(conversationConfig.getConversationIntent() == 2 ? ConversationIntent.HUMAN_SUPPORT
				: ConversationIntent.BOT_SUPPORT);
		if (!TextUtils.isEmpty(conversationConfig.getWelcomeMessage())) {
			builder.setWelcomeMessage(conversationConfig.getWelcomeMessage());
		}
		if (!TextUtils.isEmpty(conversationConfig.getStoryNode())) {
			builder.setStoryNode(conversationConfig.getStoryNode());
		}
		builder.setAlwaysShowHumanSupportButtonInBotPage(true);

		net.aihelp.config.OperationConfig.Builder operationBuilder = new net.aihelp.config.OperationConfig.Builder();
		operationBuilder.setConversationConfig(builder.build());
		if (!TextUtils.isEmpty(config.getConversationTitle())) {
			operationBuilder.setConversationTitle(config.getConversationTitle());
		}
		// -1 means no index was given, so the builder keeps its own.
		if (config.getSelectIndex() != -1) {
			operationBuilder.setSelectIndex(config.getSelectIndex());
		}
		AIHelpSupport.showOperation(operationBuilder.build());
	}

	// Reporting API depends on the host SDK version: none below 1.7.1, routerReport above 1.8.9
	private static void sendTlog(String routerName, String result, String extra) {
		if(SdkVersion.lt("1.7.1")){
			return;
		} else if(SdkVersion.gt("1.8.9")){
			PCAnalyse.getInstance().routerReport(routerName,"AIhelp",result,extra,0,0);
		}else{
			// In this branch the log is a map keyed eventId, routerName, eventResult and extra,
			// with eventId taken from the last init call.
			Map<String, Object> params = new HashMap<>();
			params.put("eventId",eventId);
			params.put("routerName",routerName);
			params.put("eventResult",result);
			params.put("extra",extra);
			PCAnalyse.getInstance().sendRouterTLog(params);
		}
	}
}
