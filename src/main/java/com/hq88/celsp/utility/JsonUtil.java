/*
 * Turns JSON response text into the app's model objects, with one static method per target type.
 * Every method takes the same path: it builds a new Gson with default settings, calls fromJson
 * with the caller's string and a model class literal, and returns Gson's result unchecked. No Gson
 * or other state is kept between calls, so the methods can be called in any order. Under Gson's
 * contract a null or empty string gives null rather than an object. Text that is not valid JSON
 * for the target type makes fromJson throw JsonSyntaxException, which reaches the caller because
 * nothing here catches it.
 */
package com.hq88.celsp.utility;

import com.google.gson.Gson;
import com.hq88.celsp.model.AddFriendModel;
import com.hq88.celsp.model.AreaMessage;
import com.hq88.celsp.model.ArticleType;
import com.hq88.celsp.model.BussinesList;
import com.hq88.celsp.model.BussinesType;
import com.hq88.celsp.model.BussinessPublish;
import com.hq88.celsp.model.CapitalDetailModel;
import com.hq88.celsp.model.CapitalFile;
import com.hq88.celsp.model.CapitalListModel;
import com.hq88.celsp.model.CapitalMemberUser;
import com.hq88.celsp.model.CapitalRegistrationListModel;
import com.hq88.celsp.model.CarouselList;
import com.hq88.celsp.model.CheckPublishPower;
import com.hq88.celsp.model.CollectContactsInfo;
import com.hq88.celsp.model.ContactsApply;
import com.hq88.celsp.model.ContactsInfo;
import com.hq88.celsp.model.CourseLineList;
import com.hq88.celsp.model.CourserListDetailsInfo;
import com.hq88.celsp.model.DeleteContact;
import com.hq88.celsp.model.FriendListModel;
import com.hq88.celsp.model.GetAttestation;
import com.hq88.celsp.model.GetNameCard;
import com.hq88.celsp.model.GetToloadPic;
import com.hq88.celsp.model.GetVerification;
import com.hq88.celsp.model.HomeListInfo;
import com.hq88.celsp.model.Hxregister;
import com.hq88.celsp.model.IndustryMessage;
import com.hq88.celsp.model.InvestmentModel;
import com.hq88.celsp.model.JpushDetailModel;
import com.hq88.celsp.model.LearnCommemt;
import com.hq88.celsp.model.LearnCourseListDetail;
import com.hq88.celsp.model.LeranCourseList;
import com.hq88.celsp.model.LeranIndexCourse;
import com.hq88.celsp.model.ModelBase;
import com.hq88.celsp.model.MyContactsModel;
import com.hq88.celsp.model.MyPageMessage;
import com.hq88.celsp.model.MyWelfareListModel;
import com.hq88.celsp.model.PersonalDetails;
import com.hq88.celsp.model.ReadNotifyAll;
import com.hq88.celsp.model.ReceiveWelfare;
import com.hq88.celsp.model.SeriesCourse;
import com.hq88.celsp.model.ServiceCollectState;
import com.hq88.celsp.model.ServiceMessage;
import com.hq88.celsp.model.ServiceType;
import com.hq88.celsp.model.UpdateDataReturn;
import com.hq88.celsp.model.UpdateMessage;
import com.hq88.celsp.model.UpdateWelfare;
import com.hq88.celsp.model.UserRegister;
import com.hq88.celsp.model.WelfareCare;
import com.hq88.celsp.model.WelfareDetails;
import com.hq88.celsp.model.WelfareListModel;
import com.hq88.huanxin.applib.model.ArticleNewList;
import com.hq88.huanxin.applib.model.GetProjectData;

/**
 * Holds only static methods and no fields. Each result depends only on the argument string and the
 * model class that the method names.
 */
public class JsonUtil {

	/**
	 * Default Gson maps JSON keys onto LeranCourseList fields by exact field name. Keys with no
	 * matching field are skipped, and fields with no matching key keep their Java defaults (null,
	 * 0, false).
	 */
	public static LeranCourseList parseBossCourseJson(String json){
		Gson gson = new Gson();
		// Binding works by reflection on the class literal, so renaming a field in the model class
		// stops it from being filled unless the JSON key changes too.
		LeranCourseList baseResult = gson.fromJson(json, LeranCourseList.class);
		return baseResult;
	}
	public static LeranIndexCourse parseBossLeranIndexCourse(String json){
		Gson gson = new Gson();
		LeranIndexCourse baseResult = gson.fromJson(json, LeranIndexCourse.class);
		return baseResult;
	}
	/**
	 * A JSON null for a field leaves it null in the GetVerification result, the same as when the
	 * key is absent.
	 */
	public static GetVerification parseVerificationJson(String json){
		Gson gson = new Gson();
		GetVerification baseResult = gson.fromJson(json, GetVerification.class);
		return baseResult;
	}
	
	/**
	 * Extra keys in the response that UserRegister does not declare are ignored, so added server
	 * fields do not break this parse.
	 */
	public static UserRegister parseUserRegisterJson(String json){
		Gson gson = new Gson();
		UserRegister baseResult = gson.fromJson(json, UserRegister.class);
		return baseResult;
	}
	
	public static Hxregister parseHxregisterJson(String json){
		Gson gson = new Gson();
		Hxregister baseResult = gson.fromJson(json, Hxregister.class);
		return baseResult;
	}

	/**
	 * A JSON string where CourseLineList declares an object or list field makes fromJson throw
	 * instead of returning a partly filled result.
	 */
	public static CourseLineList parseLineCourseJson(String json){
		Gson gson = new Gson();
		CourseLineList baseResult = gson.fromJson(json, CourseLineList.class);
		return baseResult;
	}
	
	public static LearnCourseListDetail parseBossCourseDetailJson(String json){
		Gson gson = new Gson();
		LearnCourseListDetail baseResult = gson.fromJson(json, LearnCourseListDetail.class);
		return baseResult;
	}
	
	/**
	 * For the input {} the result is a non-null IndustryMessage with every field at its default
	 * value.
	 */
	public static IndustryMessage parseIndustryMessageJson(String json){
		Gson gson = new Gson();
		IndustryMessage baseResult = gson.fromJson(json, IndustryMessage.class);
		return baseResult;
	}
	
	public static AreaMessage parseAreaMessageJson(String json){
		Gson gson = new Gson();
		AreaMessage baseResult = gson.fromJson(json, AreaMessage.class);
		return baseResult;
	}
	
	/**
	 * parseBaseMessageJson("{}") gives a ModelBase with all fields at their defaults, while
	 * parseBaseMessageJson("") gives null. A caller that reads fields therefore has to handle the
	 * null case.
	 */
	public static ModelBase parseBaseMessageJson(String json){
		Gson gson = new Gson();
		ModelBase baseResult = gson.fromJson(json, ModelBase.class);
		return baseResult;
	}
	
	public static FriendListModel parseFriendList(String json){
		Gson gson = new Gson();
		FriendListModel baseResult = gson.fromJson(json, FriendListModel.class);
		return baseResult;
	}
	
	/**
	 * Gson writes BussinessPublish fields directly through reflection, so the model needs no
	 * setters for this parse to fill it.
	 */
	public static BussinessPublish parseBussinessPublishJson(String json){
		Gson gson = new Gson();
		BussinessPublish baseResult = gson.fromJson(json, BussinessPublish.class);
		return baseResult;
	}
	
	public static ServiceType parseServiceTypeJson(String json){
		Gson gson = new Gson();
		ServiceType baseResult = gson.fromJson(json, ServiceType.class);
		return baseResult;
	}
	
	public static ServiceMessage parseServiceMessageJson(String json){
		Gson gson = new Gson();
		ServiceMessage baseResult = gson.fromJson(json, ServiceMessage.class);
		return baseResult;
	}
	
	/**
	 * Nothing is cached: parsing the same string twice yields two separate BussinesList objects.
	 */
	public static BussinesList parseBussinessListJson(String json){
		Gson gson = new Gson();
		BussinesList baseResult = gson.fromJson(json, BussinesList.class);
		return baseResult;
		
	}

	//解析项目列表
	public static CapitalListModel parseCapitalListJson(String json){
		// Fields marked transient or static in CapitalListModel are not filled from the JSON under
		// the default Gson settings.
		Gson gson = new Gson();
		CapitalListModel baseResult = gson.fromJson(json, CapitalListModel.class);
		return baseResult;
	}
	//解析项目详情
	public static CapitalDetailModel parseCapitalDetailJson(String json){
		// Nested JSON objects are built recursively into whatever types the CapitalDetailModel
		// fields declare.
		Gson gson = new Gson();
		CapitalDetailModel baseResult = gson.fromJson(json, CapitalDetailModel.class);
		return baseResult;
	}
	//解析项目团队成员
	public static CapitalMemberUser parseCapitalMemberUserJson(String json){
		// Text left after the top-level JSON value makes fromJson throw instead of ignoring the
		// remainder.
		Gson gson = new Gson();
		CapitalMemberUser baseResult = gson.fromJson(json, CapitalMemberUser.class);
		return baseResult;
	}
	//解析资料文件数组
	public static CapitalFile parseCapitalFileJson(String json){
		// The target here is a class, so the top-level JSON must be an object. A top-level array
		// such as [ ... ] makes fromJson throw JsonSyntaxException.
		Gson gson = new Gson();
		CapitalFile baseResult = gson.fromJson(json, CapitalFile.class);
		return baseResult;
	}

	
	/**
	 * Fields inherited from the superclasses of BussinesType are filled as well, because Gson
	 * walks the whole class hierarchy.
	 */
	public static BussinesType parseBussinessTypeJson(String json){
		Gson gson = new Gson();
		BussinesType baseResult = gson.fromJson(json, BussinesType.class);
		return baseResult;
		
	}

	//解析已报名项目列表
	public static CapitalRegistrationListModel parseCapitalRegistrationListJson(String json){
		// Input made only of whitespace is treated like empty input and returns null.
		Gson gson = new Gson();
		CapitalRegistrationListModel baseResult = gson.fromJson(json, CapitalRegistrationListModel.class);
		return baseResult;
	}

	//解析会员中心数据
	public static MyPageMessage parseMyPageMessageJson(String json){
		// A new MyPageMessage is allocated on each call and belongs to the caller. This class
		// keeps no reference to it.
		Gson gson = new Gson();
		MyPageMessage baseResult = gson.fromJson(json, MyPageMessage.class);
		return baseResult;
	}
	public static AddFriendModel parseAddFriendJson(String json){
		Gson gson = new Gson();
		AddFriendModel baseResult = gson.fromJson(json, AddFriendModel.class);
		return baseResult;
	}
	public static PersonalDetails parsePersonalDetailsJson(String json){
		Gson gson = new Gson();
		PersonalDetails baseResult = gson.fromJson(json, PersonalDetails.class);
		return baseResult;
	}
	/**
	 * A JSON number arriving for a field that UpdateDataReturn declares as String is stored as the
	 * number's text, for example 12 becomes "12".
	 */
	public static UpdateDataReturn parseUpdateDataReturnJson(String json){
		Gson gson = new Gson();
		UpdateDataReturn baseResult = gson.fromJson(json, UpdateDataReturn.class);
		return baseResult;
	}
	
	public static ServiceCollectState parseServiceCollectStateJson(String json){
		Gson gson = new Gson();
		ServiceCollectState baseResult = gson.fromJson(json, ServiceCollectState.class);
		return baseResult;
	}
	
	public static UpdateMessage parseUpdateMessageJson(String json){
		Gson gson = new Gson();
		UpdateMessage baseResult = gson.fromJson(json, UpdateMessage.class);
		return baseResult;
	}
	
	public static CheckPublishPower parseCheckPublishPowerJson(String json){
		Gson gson = new Gson();
		CheckPublishPower baseResult = gson.fromJson(json, CheckPublishPower.class);
		return baseResult;
	}
	
	public static DeleteContact parseDeleteContactJson(String json){
		Gson gson = new Gson();
		DeleteContact baseResult = gson.fromJson(json, DeleteContact.class);
		return baseResult;
	}
	
	public static GetToloadPic parseGetToloadPicJson(String json){
		Gson gson = new Gson();
		GetToloadPic baseResult = gson.fromJson(json, GetToloadPic.class);
		return baseResult;
		
	}
	
	/**
	 * List fields in CarouselList are filled in the order of the JSON array elements.
	 */
	public static CarouselList parseCarouselListJson(String json){
		Gson gson = new Gson();
		CarouselList baseResult = gson.fromJson(json, CarouselList.class);
		return baseResult;
	}
	
	public static ArticleType parseArticleTypeJson(String json){
		Gson gson = new Gson();
		ArticleType baseResult = gson.fromJson(json, ArticleType.class);
		return baseResult;
	}
	
	/**
	 * ArticleNewList comes from com.hq88.huanxin.applib.model rather than the celsp model package,
	 * but Gson binds it in exactly the same way.
	 */
	public static ArticleNewList parseArticleNewListJson(String json){
		Gson gson = new Gson();
		ArticleNewList entity = gson.fromJson(json, ArticleNewList.class);
		return entity;
		
	}

	public static GetAttestation parseGetAttestationJson(String json){
		Gson gson = new Gson();
		GetAttestation baseResult = gson.fromJson(json, GetAttestation.class);
		return baseResult;
	}
	
	public static ReadNotifyAll parseReadNotifyAllJson(String json){
		Gson gson = new Gson();
		ReadNotifyAll baseResult = gson.fromJson(json, ReadNotifyAll.class);
		return baseResult;
	}
	
	/**
	 * An empty JSON array for a list field gives an empty list, while a missing key leaves that
	 * field null. Code reading WelfareListModel can meet either case.
	 */
	public static WelfareListModel parseGetWelfareListModelJson(String json){
		Gson gson = new Gson();
		WelfareListModel baseResult = gson.fromJson(json, WelfareListModel.class);
		return baseResult;
	}
	
	public static WelfareDetails parseGetWelfareDetailsJson(String json){
		Gson gson = new Gson();
		WelfareDetails baseResult = gson.fromJson(json, WelfareDetails.class);
		return baseResult;
	}
	
	/**
	 * GetProjectData is also imported from the applib model package and is parsed with the same
	 * default settings.
	 */
	public static GetProjectData parseGetProjectDataJson(String json){
		Gson gson = new Gson();
		GetProjectData entity = gson.fromJson(json, GetProjectData.class);
		return entity;
	}
	
	public static ReceiveWelfare parseGetReceiveWelfareJson(String json){
		Gson gson = new Gson();
		ReceiveWelfare baseResult = gson.fromJson(json, ReceiveWelfare.class);
		return baseResult;
	}
	
	public static MyWelfareListModel parseMyWelfareListModelJson(String json){
		Gson gson = new Gson();
		MyWelfareListModel baseResult = gson.fromJson(json, MyWelfareListModel.class);
		return baseResult;
	}
	
	public static UpdateWelfare parseUpdateWelfareJson(String json){
		Gson gson = new Gson();
		UpdateWelfare baseResult = gson.fromJson(json, UpdateWelfare.class);
		return baseResult;
	}
	
	public static InvestmentModel parseInvestmentModelJson(String json){
		Gson gson = new Gson();
		InvestmentModel baseResult = gson.fromJson(json, InvestmentModel.class);
		return baseResult;
	}
	/**
	 * Uses the same steps and the same target class as parseBaseMessageJson, so both methods
	 * return equal results for the same input.
	 */
	public static ModelBase parseModelBaseJson(String json){
		Gson gson = new Gson();
		ModelBase baseResult = gson.fromJson(json, ModelBase.class);
		return baseResult;
	}
	public static SeriesCourse parseSeriesCourseModelJson(String json){
		Gson gson = new Gson();
		SeriesCourse baseResult = gson.fromJson(json, SeriesCourse.class);
		return baseResult;
	}
	public static LearnCommemt parseLearnCommemtJson(String json){
		Gson gson = new Gson();
		LearnCommemt baseResult = gson.fromJson(json, LearnCommemt.class);
		return baseResult;
	}
	
	public static CourserListDetailsInfo parseCourserListDetailsInfoJson(String json){
		Gson gson = new Gson();
		CourserListDetailsInfo baseResult = gson.fromJson(json, CourserListDetailsInfo.class);
		return baseResult;
	}
	/**
	 * Key matching is case-sensitive: a key whose capitals differ from a JpushDetailModel field
	 * name is ignored.
	 */
	public static JpushDetailModel parseJpushInfoDetailInfoJson(String json){
		Gson gson = new Gson();
		JpushDetailModel baseResult = gson.fromJson(json, JpushDetailModel.class);
		return baseResult;
	}
	public static ContactsInfo parseContactsInfoJson(String json){
		Gson gson = new Gson();
		ContactsInfo baseResult = gson.fromJson(json, ContactsInfo.class);
		return baseResult;
	}
	public static CollectContactsInfo parseCollectContactsInfoJson(String json){
		Gson gson = new Gson();
		CollectContactsInfo baseResult = gson.fromJson(json, CollectContactsInfo.class);
		return baseResult;
	}
	public static GetNameCard parseGetNameCardInfoJson(String json){
		Gson gson = new Gson();
		GetNameCard baseResult = gson.fromJson(json, GetNameCard.class);
		return baseResult;
	}
	
	public static MyContactsModel parseMyContactsModelJson(String json){
		Gson gson = new Gson();
		MyContactsModel baseResult = gson.fromJson(json, MyContactsModel.class);
		return baseResult;
	}
	
	/**
	 * Bad input here behaves as in every other method: null or empty text gives null, and
	 * malformed text throws.
	 */
	public static ContactsApply parseContactsApplyJson(String json){
		Gson gson = new Gson();
		ContactsApply baseResult = gson.fromJson(json, ContactsApply.class);
		return baseResult;
	}
	
	public static HomeListInfo parseHomeListInfoJson(String json){
		Gson gson = new Gson();
		HomeListInfo baseResult = gson.fromJson(json, HomeListInfo.class);
		return baseResult;
	}
	
	/**
	 * Like the other methods, this one returns WelfareCare as Gson built it, without checking that
	 * any field was actually present.
	 */
	public static WelfareCare parseWelfareCareJson(String json){
		Gson gson = new Gson();
		WelfareCare baseResult = gson.fromJson(json, WelfareCare.class);
		return baseResult;
	}
	
}
