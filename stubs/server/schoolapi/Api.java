/*
 * The endpoints of the school API replacement (see SchoolServer): each reads or writes the Store
 * and answers the keys the app's screens read.
 */
package schoolapi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class Api {

    interface Endpoint {
        Object answer(Map<String, String> query);
    }

    private final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    public Api(Store store) {
        this.store = store;
        endpoints.put("Teacher/ValidateTeacherLogin", this::validateTeacherLogin);
        endpoints.put("Login/ParentAccountCreate", this::parentAccountCreate);
        endpoints.put("Accademic/AccademicYearGet", this::accademicYearGet);
        endpoints.put("Allclass/ClassDetailsGetAll", this::classDetailsGetAll);
        endpoints.put("Message/GetParentListForSendingMessage", this::parentListForSendingMessage);
        endpoints.put("Staff/StaffListGet", this::staffListGet);
        endpoints.put("Pta/PtaListGet", q -> listOfYear("Pta", "PtaList", q));
        endpoints.put("Conveyor/ConveyorsListGet", q -> listOfYear("Conveyors", "ConveyorsList", q));
        endpoints.put("Class/ClassDetailsGetById", this::classDetailsGetById);
        endpoints.put("Attendance/EnquiryListGet", this::enquiryListGet);
        endpoints.put("Attendance/EnquiryGetById", this::enquiryGetById);
        endpoints.put("Attendance/EnquiryReply", this::enquiryReply);
        endpoints.put("Message/GetClassListByTeacher", this::classDetailsGetById);
        endpoints.put("Mark/MarkEntryPageLoad", this::markEntryPageLoad);
        endpoints.put("Mark/GetSubjectByClass", this::subjectByClass);
        endpoints.put("Accademic/GetActivityListById", q -> datedListOfYear("Activities", "ActivityList", "ACTIVITY_", q, "ACADEMIC_YEAR"));
        endpoints.put("Accademic/GetHolidayListById", q -> datedListOfYear("Holidays", "HolidayList", "WORKING_", q,
                "ACCADEMIC_YEAR", "ACCADEMIC_TIME"));
        endpoints.put("Attendance/GetStudentsForAttendance", this::studentsForAttendance);
        endpoints.put("Details/MarkAbsent", this::markAbsent);
        endpoints.put("Attendance/MarkPresent", this::markPresent);
        endpoints.put("Attendance/MarkFullPresent", this::markFullPresent);
        endpoints.put("Attendance/LeaveListGet", this::leaveListGet);
        endpoints.put("Leave/LeaveAprove", q -> decideLeave(q, "1"));
        endpoints.put("Class/LeaveReject", q -> decideLeave(q, "3"));
        endpoints.put("StaffInbox/StaffInboxGetById", this::staffInboxGetById);
        endpoints.put("StaffInbox/StaffInboxReadById", this::staffInboxReadById);
        endpoints.put("Group/GroupStudentPageLoad", this::groupStudentPageLoad);
        endpoints.put("Group/GetStudentList", this::parentListForSendingMessage);
        endpoints.put("Group/GroupStudents", this::groupStudents);
        endpoints.put("Group/GroupListGet", this::groupListGet);
        endpoints.put("Group/GroupStudentList", this::groupStudentList);
        endpoints.put("Group/GroupStudentDropById", this::groupStudentDropById);
        endpoints.put("AnnualResult/GetResult", this::annualResultGet);
        endpoints.put("AnnualResult/AnnualResultUpdate", this::annualResultUpdate);
        endpoints.put("AnnualResult/GetClass", this::annualResultClasses);
        endpoints.put("AnnualResult/SendResult", this::annualResultSend);
        endpoints.put("Album/GetAlbumCategoryList", this::albumCategoryList);
        endpoints.put("Teacher/AlbumCategoryAdd", this::albumCategoryAdd);
        endpoints.put("Teacher/AlbumCategoryEdit", this::albumCategoryEdit);
        endpoints.put("Teacher/AlbumCategoryDelete", this::albumCategoryDelete);
        endpoints.put("Video/VideoCategoryList", this::videoCategoryList);
        endpoints.put("AlbumVideo/VideoGetAll", this::videoGetAll);
        endpoints.put("Staff/StaffList", this::staffList);
        endpoints.put("Staff/DeleteStaff", q -> removeRow("Staff", "STAFF_ID", q.get("StaffId")));
        endpoints.put("Staff/AddStaff", q -> addMember("Staff", "STAFF_ID", "STAFF_CODE", STAFF_KEYS, q,
                "STAFF_STATUS", q.getOrDefault("STAFF_STATUS", "1")));
        endpoints.put("Staff/UpdateStaff", q -> updateMember("Staff", "STAFF_ID", "STAFF_CODE", STAFF_KEYS, q));
        endpoints.put("Pta/PtaList", this::ptaList);
        endpoints.put("Pta/DeletePta", q -> removeRow("Pta", "PTA_MEMBER_ID", q.get("PtaMemberId")));
        endpoints.put("Pta/AddPta", q -> addMember("Pta", "PTA_MEMBER_ID", "PTA_MEMBER_MOBILE", PTA_KEYS, q,
                "ACCADEMIC_ID", String.valueOf(Integer.parseInt(nextId("AccademicDetails", "ACCADEMIC_ID")) - 1)));
        endpoints.put("Pta/UpdatePta", q -> updateMember("Pta", "PTA_MEMBER_ID", "PTA_MEMBER_MOBILE", PTA_KEYS, q));
        endpoints.put("OnlineExam/OnlineExamList", q -> examList("OnlineExams", q));
        endpoints.put("OnlineExam/CreateOnlineExam", q -> saveExam("OnlineExams", "OEXAM_", q, true));
        endpoints.put("OnlineExam/UpdateOnlineExam", q -> saveExam("OnlineExams", "OEXAM_", q, false));
        endpoints.put("OnlineExam/OnlineExamPublish", q -> publishExam("OnlineExams", "OEXAM_ID", q.get("OexamId")));
        endpoints.put("OnlineExam/OnlineExamDelete", q -> deleteExam("OnlineExams", "OEXAM_ID", q.get("OexamId")));
        endpoints.put("OnlineExam/OnlineExamResult", this::onlineExamResult);
        endpoints.put("OnlineExam/UnAttendedList", q -> unattended("OnlineExamAttempts", "OEXAM_ID", q.get("OexamId"), q));
        endpoints.put("OnlineExam/AllowOnceMore", q -> allowOnceMore("OnlineExamAttempts", "OEXAM_ATTEMPT_ID", q.get("OexamAttemptId")));
        endpoints.put("OnlineExam/QuestionListForStart", this::questionListForStart);
        endpoints.put("Details/GetAbsentees", this::getAbsentees);
        endpoints.put("Details/GetSummary", this::getSummary);
        endpoints.put("Details/GetDetails", this::getDetails);
        endpoints.put("Inbox/InboxMessageGet", q -> templates("Inbox", "VIRTUAL_MAIL_", "InboxList", q.get("StaffId")));
        endpoints.put("Inbox/InboxGetById", q -> template("Inbox", "VIRTUAL_MAIL_", "InboxList", q.get("VirtualMailId")));
        endpoints.put("Inbox/InboxAdd", q -> templateSet("Inbox", "VIRTUAL_MAIL_", q, true));
        endpoints.put("InboxEdit/InboxSetById", q -> templateSet("Inbox", "VIRTUAL_MAIL_", q, false));
        endpoints.put("InboxEdit/InboxDropById", q -> templateDrop("Inbox", "VIRTUAL_MAIL_", q.get("VirtualMailId")));
        endpoints.put("Class/GetClassByTeacher", this::classDetailsGetById);
        endpoints.put("Send/SendVirtualMailToParents", q -> sendNotification(q,
                store.rows("Students", row -> String.valueOf(row.get("STUDENT_ID")).equals(q.get("StudentId"))), "Parent"));
        endpoints.put("Virtual/SendVirtualClassWise", q -> sendNotification(q, studentsOf(q.get("ClassId"), q.get("AccademicId")), "Class"));
        endpoints.put("Inbox/InboxSentDetailsGet", this::inboxSentDetailsGet);
        endpoints.put("Message/MessageGet", q -> templates("Messages", "MESSAGE_", "MessageList", q.get("StaffId")));
        endpoints.put("MessageEdit/MessageGetById", q -> template("Messages", "MESSAGE_", "MessageList", q.get("MessageId")));
        endpoints.put("Message/MessageAdd", q -> templateSet("Messages", "MESSAGE_", q, true));
        endpoints.put("MessageEdit/MessageSetById", q -> templateSet("Messages", "MESSAGE_", q, false));
        endpoints.put("MessageEdit/MessageDropById", q -> templateDrop("Messages", "MESSAGE_", q.get("MessageId")));
        endpoints.put("Send/SendMessageToParents", q -> sendMessageToParent("Messages", "Send/SendMessageToParents", q));
        endpoints.put("Send/SendMessageClassWise", q -> sendMessageToClass("Messages", "Send/SendMessageClassWise", q));
        endpoints.put("Message/MessageDeliveryReportGet", q -> deliveryReport(q.get("StaffId")));
        endpoints.put("Mark/SendMarks", q -> q.containsKey("SubjectId") ? searchMarks("Mark", q) : sendMarks("Mark", q));
        endpoints.put("MarkLnvn/SearchMarksLnvn", q -> searchMarks("MarkLnvn", q));
        endpoints.put("MarkDon/SearchMarksDon", q -> searchMarks("MarkDon", q));
        endpoints.put("Mark/MarkAdd", q -> markAdd("Mark", q));
        endpoints.put("Markhs/MarkAdd", q -> markAdd("Mark", q));
        endpoints.put("Markup/MarkAdd", q -> markAdd("Mark", q));
        endpoints.put("MarkLnvn/MarkAdd", q -> markAdd("MarkLnvn", q));
        endpoints.put("MarkDon/MarkAdd", q -> markAdd("MarkDon", q));
        endpoints.put("Mark/DeleteMarkById", q -> deleteMark("Mark", q));
        endpoints.put("MarkLnvn/DeleteMarkById", q -> deleteMark("MarkLnvn", q));
        endpoints.put("MarkDon/DeleteMarkById", q -> deleteMark("MarkDon", q));
        endpoints.put("Marks/LoadSubjectsStudents", this::loadSubjectsStudents);
        endpoints.put("MarkLnvn/SendMarks", q -> sendMarks("MarkLnvn", q));
        endpoints.put("MarkDon/SendMarks", q -> sendMarks("MarkDon", q));
        endpoints.put("OnlineVideo/ZoomList", this::zoomList);
        endpoints.put("OnlineVideo/ZoomAdd", q -> zoomSave(null, q));
        endpoints.put("OnlineVideo/ZoomUpdate", q -> zoomSave(q.getOrDefault("ZmeetingId", ""), q));
        endpoints.put("OnlineVideo/ZoomStatusUpdate", this::zoomStatusUpdate);
        endpoints.put("OnlineVideo/ZoomDrop", this::zoomDrop);
        endpoints.put("OnlineVideo/ZoomReport", this::zoomReport);
        endpoints.put("StudyMaterial/StudyMaterialGet", this::studyMaterialGet);
        endpoints.put("StudyMaterial/StudyMaterialAdd", q -> studyMaterialSave(null, q));
        endpoints.put("StudyMaterial/StudyMaterialUpdate", q -> studyMaterialSave(q.getOrDefault("STUDY_METERIAL_ID", ""), q));
        endpoints.put("StudyMaterial/MaterialDrop", this::materialDrop);
        endpoints.put("StudyMaterial/StudyMaterialGetById", this::studyMaterialGetById);
        endpoints.put("StudyMaterial/DownloadReport", this::materialDownloadReport);
        endpoints.put("Material/DownloadList", this::materialDownloadList);
        endpoints.put("OnlineDExam/OnlineDExamList", q -> examList("OnlineDExams", q));
        endpoints.put("OnlineDExam/CreateOnlineDExam", q -> saveExam("OnlineDExams", "EXAM_", q, true));
        endpoints.put("OnlineDExam/UpdateOnlineDExam", q -> saveExam("OnlineDExams", "EXAM_", q, false));
        endpoints.put("OnlineDExam/OnlineDExamPublish", q -> publishExam("OnlineDExams", "EXAM_ID", q.get("ExamId")));
        endpoints.put("OnlineDExam/OnlineDExamDelete", q -> deleteExam("OnlineDExams", "EXAM_ID", q.get("ExamId")));
        endpoints.put("OnlineDExam/OnlineDExamResult", this::onlineDExamResult);
        endpoints.put("OnlineDExam/UnAttendedListD", q -> unattended("OnlineDExamAttempts", "EXAM_ID", q.get("ExamId"), q));
        endpoints.put("OnlineDExam/AllowOnceMoreD", q -> allowOnceMore("OnlineDExamAttempts", "EXAM_ATTEMPT_ID", q.get("ExamAttemptId")));
        endpoints.put("OnlineDExam/GoToCorrectionList", this::goToCorrectionList);
        endpoints.put("OnlineDExam/CorrectionUpdate", this::correctionUpdate);
        endpoints.put("OnlineDExam/PublishMark", this::publishMark);
        endpoints.put("Assignment/AssignmentList", this::assignmentList);
        endpoints.put("Assignment/AssignmentAdd", q -> saveAssignment(q, true));
        endpoints.put("Assignment/AssignmentUpdate", q -> saveAssignment(q, false));
        endpoints.put("Assignment/AssignmentGetById", this::assignmentGetById);
        endpoints.put("Assignment/AssignmentDelete", this::assignmentDelete);
        endpoints.put("Assignment/FileDelete", q -> removeRow("AssignmentFiles", "ASSIGNMENT_FILE_ID", q.get("AssignmentFileId")));
        endpoints.put("Assignment/UploadFiles", this::uploadFiles);
        endpoints.put("Assignment/AssignmentSubmissionList", this::assignmentSubmissionList);
        endpoints.put("Assignment/UnSubmittedList", this::unSubmittedList);
        endpoints.put("Assignment/AssignmentVerify", this::assignmentVerify);
        endpoints.put("Assignment/AssignmentVerified", this::assignmentVerified);
        endpoints.put("OnlineVideo/ChaptersById", this::chaptersById);
        endpoints.put("OnlineVideo/ChaptersAdd", this::chaptersAdd);
        endpoints.put("OnlineVideo/VideoList", this::videoList);
        endpoints.put("OnlineVideo/VideoAdd", q -> videoSave(null, q));
        endpoints.put("OnlineVideo/VideoSetById", q -> videoSave(q.getOrDefault("YOUTUBE_ID", ""), q));
        endpoints.put("OnlineVideo/VideoDelete", q -> removeRow("YoutubeVideos", "YOUTUBE_ID", q.get("YoutubeId")));
        endpoints.put("OnlineVideo/YoutubeViewReport", this::youtubeViewReport);
        endpoints.put("OnlineVideo/YoutubeFullLog", this::youtubeFullLog);
        endpoints.put("OnlineVideo/UnPlayedList", q -> unattended("YoutubeLogs", "YOUTUBE_ID", q.get("YoutubeId"), q));
        for (String scheme : new String[]{"Mark", "MarkLnvn", "MarkDon"}) {
            endpoints.put(scheme + "/ExamTopper", q -> examTopper(scheme, q));
            endpoints.put(scheme + "/ExamGrade", q -> examGrade(scheme, q));
            endpoints.put(scheme + "/ProgressCard", q -> examGrade(scheme, q));
        }
        for (String scheme : new String[]{"MarkMspLpUp", "MarkMspHs"}) {
            endpoints.put(scheme + "/SearchMarksMsp", q -> searchMarks(scheme, q));
            endpoints.put(scheme + "/MarkAdd", q -> markAdd(scheme, q));
            endpoints.put(scheme + "/DeleteMarkById", q -> deleteMark(scheme, q));
            endpoints.put(scheme + "/SendMarks", q -> sendMarks(scheme, q));
            endpoints.put(scheme + "/ProgressCard", q -> examGrade(scheme, q));
        }
        endpoints.put("MarkMspHs/ExamTopper", q -> examTopper("MarkMspHs", q));
        endpoints.put("MarkMspHs/ExamGrade", q -> examGrade("MarkMspHs", q));
        endpoints.put("BulkMessage/ClassSectionBySuperAdmin", this::classNamesOfYear);
        endpoints.put("BulkMessage/GetClassBySuperAdmin", this::divisionsOfYear);
        endpoints.put("GroupWise/GroupWiseGet", this::groupListGet);
        endpoints.put("Group/GroupStudentGet", this::groupStudentGet);
        endpoints.put("PublicGroup/GroupListGet", this::publicGroupListGet);
        endpoints.put("PublicGroupWise/PublicGroupWiseGet", this::publicGroupListGet);
        endpoints.put("PublicGroup/PublicMembersGet", this::publicMembersGet);
        endpoints.put("Group/SendMessageToGroup", q -> sendMessageToParent("Messages", "Group/SendMessageToGroup", q));
        endpoints.put("Staff/SendMessageToStaffs", q -> sendMessageToMember("Messages", "Staff/SendMessageToStaffs", q,
                store.find("Staff", "STAFF_PHONE_NUMBER", q.getOrDefault("STAFF_PHONE_NUMBER", "")), "STAFF_FNAME", "STAFF_PHONE_NUMBER"));
        endpoints.put("Conveyor/SendMessageToConveyor", q -> sendMessageToMember("Messages", "Conveyor/SendMessageToConveyor", q,
                store.find("Conveyors", "CONVEYORS_MOBILE", q.getOrDefault("CONVEYORS_MOBILE", "")), "CONVEYORS_NAME", "CONVEYORS_MOBILE"));
        endpoints.put("Pta/SendMessageToPta", q -> sendMessageToMember("Messages", "Pta/SendMessageToPta", q,
                store.find("Pta", "PTA_MEMBER_MOBILE", q.getOrDefault("PTA_MEMBER_MOBILE", "")), "PTA_MEMBER_NAME", "PTA_MEMBER_MOBILE"));
        endpoints.put("PublicGroup/SendMessageToPublicGroup", q -> sendMessageToMember("Messages", "PublicGroup/SendMessageToPublicGroup", q,
                store.find("PublicGroupMembers", "GMEMBER_ID", q.getOrDefault("GMEMBER_ID", "")), "GMEMBER_NAME", "GMEMBER_NUMBER"));
        endpoints.put("AllParents/MessageToAllParents", q -> sendMessageToAll("Messages", "AllParents/MessageToAllParents", q,
                store.table("Students"), "STUDENT_GUARDIAN_NAME", "STUDENT_GUARDIAN_NUMBER"));
        endpoints.put("AllStaffs/MessageToAllStaffs", q -> sendMessageToAll("Messages", "AllStaffs/MessageToAllStaffs", q,
                store.table("Staff"), "STAFF_FNAME", "STAFF_PHONE_NUMBER"));
        endpoints.put("Conveyor/MessageToAllConveyors", q -> sendMessageToAll("Messages", "Conveyor/MessageToAllConveyors", q,
                store.table("Conveyors"), "CONVEYORS_NAME", "CONVEYORS_MOBILE"));
        endpoints.put("Pta/MessageToAllPta", q -> sendMessageToAll("Messages", "Pta/MessageToAllPta", q,
                store.table("Pta"), "PTA_MEMBER_NAME", "PTA_MEMBER_MOBILE"));
        endpoints.put("BulkMessage/SendClassSectionWise", q -> sendMessageToAll("Messages", "BulkMessage/SendClassSectionWise", q,
                studentsOfClassName(q.get("ClassName"), q.get("AccademicId")), "STUDENT_GUARDIAN_NAME", "STUDENT_GUARDIAN_NUMBER"));
        endpoints.put("BulkMessage/SendMessageClassWise", q -> sendMessageToAll("Messages", "BulkMessage/SendMessageClassWise", q,
                studentsOf(q.get("ClassId"), q.get("AccademicId")), "STUDENT_GUARDIAN_NAME", "STUDENT_GUARDIAN_NUMBER"));
        endpoints.put("GroupWise/MessageToGroupWise", q -> sendMessageToAll("Messages", "GroupWise/MessageToGroupWise", q,
                studentsOfGroup(q.get("GROUP_ID"), q.get("ACCADEMIC_ID")), "STUDENT_GUARDIAN_NAME", "STUDENT_GUARDIAN_NUMBER"));
        endpoints.put("PublicGroupWise/MessageToPublicGroupWise", q -> sendMessageToAll("Messages", "PublicGroupWise/MessageToPublicGroupWise", q,
                publicMembersOf(q.get("GROUP_ID"), q.get("ACCADEMIC_ID")), "GMEMBER_NAME", "GMEMBER_NUMBER"));
        endpoints.put("MessageUnicode/MessageGet", q -> templates("RegionalMessages", "MESSAGE_", "MessageList", q.get("StaffId")));
        endpoints.put("MessageUnicode/MessageGetById", q -> template("RegionalMessages", "MESSAGE_", "MessageList", q.get("MessageId")));
        endpoints.put("MessageUnicode/MessageAdd", q -> templateSet("RegionalMessages", "MESSAGE_", q, true));
        endpoints.put("MessageUnicode/MessageSetById", q -> templateSet("RegionalMessages", "MESSAGE_", q, false));
        endpoints.put("MessageUnicode/MessageDropById", q -> templateDrop("RegionalMessages", "MESSAGE_", q.get("MessageId")));
        endpoints.put("SendUnicode/SendMessageToParents", q -> sendMessageToParent("RegionalMessages", "SendUnicode/SendMessageToParents", q));
        endpoints.put("GroupUnicode/SendMessageToGroup", q -> sendMessageToParent("RegionalMessages", "GroupUnicode/SendMessageToGroup", q));
        endpoints.put("StaffUnicode/SendMessageToStaffs", q -> sendMessageToMember("RegionalMessages", "StaffUnicode/SendMessageToStaffs", q,
                store.find("Staff", "STAFF_PHONE_NUMBER", q.getOrDefault("STAFF_PHONE_NUMBER", "")), "STAFF_FNAME", "STAFF_PHONE_NUMBER"));
        endpoints.put("ConveyorUnicode/SendMessageToConveyor", q -> sendMessageToMember("RegionalMessages", "ConveyorUnicode/SendMessageToConveyor", q,
                store.find("Conveyors", "CONVEYORS_MOBILE", q.getOrDefault("CONVEYORS_MOBILE", "")), "CONVEYORS_NAME", "CONVEYORS_MOBILE"));
        endpoints.put("PtaUnicode/SendMessageToPta", q -> sendMessageToMember("RegionalMessages", "PtaUnicode/SendMessageToPta", q,
                store.find("Pta", "PTA_MEMBER_MOBILE", q.getOrDefault("PTA_MEMBER_MOBILE", "")), "PTA_MEMBER_NAME", "PTA_MEMBER_MOBILE"));
        endpoints.put("PublicGroupUnicode/SendMessageToPublicGroup", q -> sendMessageToMember("RegionalMessages", "PublicGroupUnicode/SendMessageToPublicGroup", q,
                store.find("PublicGroupMembers", "GMEMBER_ID", q.getOrDefault("GMEMBER_ID", "")), "GMEMBER_NAME", "GMEMBER_NUMBER"));
        endpoints.put("BulkMessageUnicode/SendClassSectionWise", q -> sendMessageToAll("RegionalMessages", "BulkMessageUnicode/SendClassSectionWise", q,
                studentsOfClassName(q.get("ClassName"), q.get("AccademicId")), "STUDENT_GUARDIAN_NAME", "STUDENT_GUARDIAN_NUMBER"));
        endpoints.put("BulkMessageUnicode/SendMessageClassWise", q -> sendMessageToAll("RegionalMessages", "BulkMessageUnicode/SendMessageClassWise", q,
                studentsOf(q.get("ClassId"), q.get("AccademicId")), "STUDENT_GUARDIAN_NAME", "STUDENT_GUARDIAN_NUMBER"));
        endpoints.put("GroupWiseUnicode/MessageToGroupWise", q -> sendMessageToAll("RegionalMessages", "GroupWiseUnicode/MessageToGroupWise", q,
                studentsOfGroup(q.get("GROUP_ID"), q.get("ACCADEMIC_ID")), "STUDENT_GUARDIAN_NAME", "STUDENT_GUARDIAN_NUMBER"));
        endpoints.put("PublicGroupUnicode/MessageToPublicGroupWise", q -> sendMessageToAll("RegionalMessages", "PublicGroupUnicode/MessageToPublicGroupWise", q,
                publicMembersOf(q.get("GROUP_ID"), q.get("ACCADEMIC_ID")), "GMEMBER_NAME", "GMEMBER_NUMBER"));
        endpoints.put("StaffDashboard/DashboardGet", this::dashboardGet);
        endpoints.put("ManageStudents/AddNewStudent", this::addNewStudent);
        endpoints.put("StudentEdit/StudentListForConveyor", q -> classStudents(q, "StudentsList"));
        endpoints.put("StudentList/ConveyorList", this::conveyorList);
        endpoints.put("ConveyorEdit/ConveyorForEdit", this::conveyorForEdit);
        endpoints.put("ManageConveyor/ConveyorAdd", this::conveyorAdd);
        endpoints.put("ConveyorEdit/ConveyorUpdate", this::conveyorUpdate);
        endpoints.put("ManageConveyor/ConveyorDelete", q -> removeRow("Conveyors", "CONVEYORS_ID", q.get("ConveyorId")));
        endpoints.put("Promote/StudentsForPromote", q -> classStudents(q, "StudentList"));
        endpoints.put("Promote/PromoteStudents", this::promoteStudents);
        endpoints.put("StudentList/StudentGet", this::studentGet);
        endpoints.put("StudentList/StudentDropById", this::studentDropById);
        endpoints.put("ManageStudents/StudentGetById", this::studentGetById);
        endpoints.put("StudentSet/StudentSetById", this::studentSetById);
        endpoints.put("StudentSet/StudentQuickUpdate", q -> classStudents(q, "StudentList"));
        endpoints.put("StudentEdit/StudentQuickEdit", this::studentQuickEdit);
        endpoints.put("AllParentsUnicode/MessageToAllParents", q -> sendMessageToAll(unicodeTable(q), "AllParentsUnicode/MessageToAllParents", q,
                store.table("Students"), "STUDENT_GUARDIAN_NAME", "STUDENT_GUARDIAN_NUMBER"));
        endpoints.put("AllStaffsUnicode/MessageToAllStaffs", q -> sendMessageToAll(unicodeTable(q), "AllStaffsUnicode/MessageToAllStaffs", q,
                store.table("Staff"), "STAFF_FNAME", "STAFF_PHONE_NUMBER"));
        endpoints.put("ConveyorUnicode/MessageToAllConveyors", q -> sendMessageToAll(unicodeTable(q), "ConveyorUnicode/MessageToAllConveyors", q,
                store.table("Conveyors"), "CONVEYORS_NAME", "CONVEYORS_MOBILE"));
        endpoints.put("PtaUnicode/MessageToAllPta", q -> sendMessageToAll(unicodeTable(q), "PtaUnicode/MessageToAllPta", q,
                store.table("Pta"), "PTA_MEMBER_NAME", "PTA_MEMBER_MOBILE"));
        endpoints.put("Voice/VoiceGet", q -> templates("VoiceMessages", "VOICE_MAIL_", "VoiceList", q.get("StaffId")));
        endpoints.put("Voice/VoiceAdd", this::voiceAdd);
        endpoints.put("Voice/VoiceDropById", q -> templateDrop("VoiceMessages", "VOICE_MAIL_", q.get("VoiceMailId")));
        endpoints.put("Voice/VoiceDeliveryReportGet", q -> voiceDeliveryReport(q.get("StaffId")));
        endpoints.put("BulkMessage/GetClassSectionBySuperAdmin", this::divisionsOfYear);
        endpoints.put("SendVoice/SendMessageToParents", q -> sendMessageToParent("VoiceMessages", "SendVoice/SendMessageToParents", q));
        endpoints.put("GroupVoice/SendMessageToGroup", q -> sendMessageToParent("VoiceMessages", "GroupVoice/SendMessageToGroup", q));
        endpoints.put("StaffVoice/SendMessageToStaffs", q -> sendMessageToMember("VoiceMessages", "StaffVoice/SendMessageToStaffs", q,
                store.find("Staff", "STAFF_PHONE_NUMBER", q.getOrDefault("STAFF_PHONE_NUMBER", "")), "STAFF_FNAME", "STAFF_PHONE_NUMBER"));
        endpoints.put("ConveyorVoice/SendMessageToConveyor", q -> sendMessageToMember("VoiceMessages", "ConveyorVoice/SendMessageToConveyor", q,
                store.find("Conveyors", "CONVEYORS_MOBILE", q.getOrDefault("CONVEYORS_MOBILE", "")), "CONVEYORS_NAME", "CONVEYORS_MOBILE"));
        endpoints.put("PtaVoice/SendMessageToPta", q -> sendMessageToMember("VoiceMessages", "PtaVoice/SendMessageToPta", q,
                store.find("Pta", "PTA_MEMBER_MOBILE", q.getOrDefault("PTA_MEMBER_MOBILE", "")), "PTA_MEMBER_NAME", "PTA_MEMBER_MOBILE"));
        endpoints.put("PublicGroupVoice/SendMessageToPublicGroup", q -> sendMessageToMember("VoiceMessages", "PublicGroupVoice/SendMessageToPublicGroup", q,
                store.find("PublicGroupMembers", "GMEMBER_ID", q.getOrDefault("GMEMBER_ID", "")), "GMEMBER_NAME", "GMEMBER_NUMBER"));
        endpoints.put("BulkMessageVoice/SendClassSectionWise", q -> sendMessageToAll("VoiceMessages", "BulkMessageVoice/SendClassSectionWise", q,
                studentsOf(q.get("ClassId"), q.get("AccademicId")), "STUDENT_GUARDIAN_NAME", "STUDENT_GUARDIAN_NUMBER"));
        endpoints.put("BulkMessageVoice/SendMessageClassWise", q -> sendMessageToAll("VoiceMessages", "BulkMessageVoice/SendMessageClassWise", q,
                studentsOf(q.get("ClassId"), q.get("AccademicId")), "STUDENT_GUARDIAN_NAME", "STUDENT_GUARDIAN_NUMBER"));
        endpoints.put("GroupWiseVoice/MessageToGroupWise", q -> sendMessageToAll("VoiceMessages", "GroupWiseVoice/MessageToGroupWise", q,
                studentsOfGroup(q.get("GROUP_ID"), q.get("ACCADEMIC_ID")), "STUDENT_GUARDIAN_NAME", "STUDENT_GUARDIAN_NUMBER"));
        endpoints.put("PublicGroupVoice/MessageToPublicGroupWise", q -> sendMessageToAll("VoiceMessages", "PublicGroupVoice/MessageToPublicGroupWise", q,
                publicMembersOf(q.get("GROUP_ID"), q.get("ACCADEMIC_ID")), "GMEMBER_NAME", "GMEMBER_NUMBER"));
    }

    /** The answer of "Controller/Action" to the query, or null when there is no such endpoint. */
    public Object answer(String action, Map<String, String> query) {
        Endpoint endpoint = endpoints.get(action);
        return endpoint == null ? null : endpoint.answer(query);
    }

    /** Checks UserName and PassWord against the stored staff; ADMIN_ROLE "0" when they don't match. */
    @SuppressWarnings("unchecked")
    private Object validateTeacherLogin(Map<String, String> q) {
        JSONObject out = new JSONObject();
        Map<String, Object> staff = store.find("Staff", "USER_NAME", q.getOrDefault("UserName", ""));
        boolean match = staff != null && String.valueOf(staff.get("PASSWORD")).equals(q.get("PassWord"));
        out.put("ADMIN_ID", match ? staff.get("ADMIN_ID") : "0");
        out.put("STAFF_ID", match ? staff.get("STAFF_ID") : "0");
        out.put("ADMIN_ROLE", match ? staff.get("ADMIN_ROLE") : "0");
        out.put("ADMIN_ROLE_NAME", match ? staff.get("ADMIN_ROLE_NAME") : "");
        out.put("LOGIN_ROLE", match ? staff.get("ADMIN_ROLE_NAME") : "");
        out.put("LOGIN_STATUS", match ? "1" : "0");
        return out;
    }

    /** Looks up MobileNumber among the staff and answers their login; RESULT "NOTHING" if unknown. */
    @SuppressWarnings("unchecked")
    private Object parentAccountCreate(Map<String, String> q) {
        JSONObject out = new JSONObject();
        Map<String, Object> staff = store.find("Staff", "STAFF_PHONE_NUMBER", q.getOrDefault("MobileNumber", ""));
        out.put("PUSER_NAME", staff == null ? "" : staff.get("USER_NAME"));
        out.put("PPASSWORD", staff == null ? "" : staff.get("PASSWORD"));
        out.put("RESULT", staff == null ? "NOTHING" : "SUCCESS");
        return out;
    }

    /** The academic years: all of them for AccademicId "0" or empty, else that one. */
    @SuppressWarnings("unchecked")
    private Object accademicYearGet(Map<String, String> q) {
        String id = q.getOrDefault("AccademicId", "0");
        JSONObject out = new JSONObject();
        out.put("AccademicDetails", store.rows("AccademicDetails",
                row -> id.isEmpty() || id.equals("0") || id.equals(String.valueOf(row.get("ACCADEMIC_ID")))));
        return out;
    }

    /** The school's classes (the replacement serves one school, so AdminId narrows nothing). */
    @SuppressWarnings("unchecked")
    private Object classDetailsGetAll(Map<String, String> q) {
        JSONObject out = new JSONObject();
        out.put("ClassList", store.rows("ClassList", row -> true));
        return out;
    }

    /** The students of ClassId in AccademicId, each as a whole student record with guardian, class name and year. */
    @SuppressWarnings("unchecked")
    private Object parentListForSendingMessage(Map<String, String> q) {
        JSONArray list = new JSONArray();
        for (Map<String, Object> student : studentsOf(q.get("ClassId"), q.get("AccademicId"))) {
            list.add(studentRecord(student));
        }
        JSONObject out = new JSONObject();
        out.put("ParentList", list);
        return out;
    }

    /**
     * The school's staff with their details, their logins left out. Staff are not kept by year, so
     * AccademicId narrows nothing.
     */
    @SuppressWarnings("unchecked")
    private Object staffListGet(Map<String, String> q) {
        JSONArray list = new JSONArray();
        for (Map<String, Object> staff : store.table("Staff")) {
            JSONObject member = new JSONObject();
            for (String key : new String[]{"STAFF_ID", "STAFF_CODE", "STAFF_FNAME", "STAFF_GENDER", "STAFF_JOB_ROLE",
                    "STAFF_PHONE_NUMBER", "STAFF_IMAGE", "STAFF_STATUS"}) {
                member.put(key, staff.get(key));
            }
            list.add(member);
        }
        JSONObject out = new JSONObject();
        out.put("StaffList", list);
        return out;
    }

    /** The rows of the table for AccademicId, under the given key. */
    @SuppressWarnings("unchecked")
    private Object listOfYear(String table, String key, Map<String, String> q) {
        JSONObject out = new JSONObject();
        out.put(key, store.rows(table, row -> String.valueOf(row.get("ACCADEMIC_ID")).equals(q.get("AccademicId"))));
        return out;
    }

    /**
     * The classes of the staff member AdminId: every class for an admin (ADMIN_ROLE "1"), else
     * those StaffClass gives them.
     */
    @SuppressWarnings("unchecked")
    private Object classDetailsGetById(Map<String, String> q) {
        String adminId = q.getOrDefault("AdminId", "");
        Map<String, Object> staff = store.find("Staff", "ADMIN_ID", adminId);
        boolean admin = staff != null && "1".equals(staff.get("ADMIN_ROLE"));
        java.util.Set<Object> classIds = new java.util.HashSet<>();
        for (Map<String, Object> row : store.rows("StaffClass", sc -> adminId.equals(sc.get("ADMIN_ID")))) {
            classIds.add(row.get("CLASS_ID"));
        }
        JSONObject out = new JSONObject();
        out.put("ClassList", store.rows("ClassList", row -> admin || classIds.contains(row.get("CLASS_ID"))));
        return out;
    }

    /** The enquiry with its student's roll number, name and guardian, and the class name. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> enquiryWithStudent(Map<String, Object> enquiry) {
        Map<String, Object> out = Store.copy(enquiry);
        Map<String, Object> student = store.find("Students", "STUDENT_ID", String.valueOf(enquiry.get("STUDENT_ID")));
        for (String key : new String[]{"STUDENT_ROLL_NUMBER", "STUDENT_FNAME", "STUDENT_GUARDIAN_NAME", "STUDENT_GUARDIAN_NUMBER"}) {
            out.put(key, student.get(key));
        }
        out.put("CLASS_NAME", store.find("ClassList", "CLASS_ID", String.valueOf(student.get("CLASS_ID"))).get("CLASS_NAME"));
        return out;
    }

    /**
     * The enquiries parents sent about the students of ClassId in AccademicId. SubmitDate is "0"
     * (any date) from every screen, so it filters nothing.
     */
    @SuppressWarnings("unchecked")
    private Object enquiryListGet(Map<String, String> q) {
        java.util.List<Map<String, Object>> list = store.rows("Enquiry", row -> {
            Map<String, Object> student = store.find("Students", "STUDENT_ID", String.valueOf(row.get("STUDENT_ID")));
            return student.get("CLASS_ID").equals(q.get("ClassId")) && student.get("ACCADEMIC_ID").equals(q.get("AccademicId"));
        });
        list.replaceAll(this::enquiryWithStudent);
        JSONObject out = new JSONObject();
        out.put("EnquiryList", list);
        return out;
    }

    /** The enquiry QueryId with its student's guardian; no "Enquiry" when there is none. */
    @SuppressWarnings("unchecked")
    private Object enquiryGetById(Map<String, String> q) {
        Map<String, Object> enquiry = store.find("Enquiry", "QUERY_ID", q.getOrDefault("QueryId", ""));
        JSONObject out = new JSONObject();
        if (enquiry != null) {
            out.put("Enquiry", enquiryWithStudent(enquiry));
        }
        return out;
    }

    /**
     * Stores QUERY_REPLY and QUERY_REPLYED_BY on enquiry QUERY_ID, dated now, and marks it replied
     * (QUERY_STATUS "1"); RESULT "1", or "0" when there is no such enquiry.
     */
    @SuppressWarnings("unchecked")
    private Object enquiryReply(Map<String, String> q) {
        Map<String, Object> enquiry = store.find("Enquiry", "QUERY_ID", q.getOrDefault("QUERY_ID", ""));
        if (enquiry != null) {
            enquiry.put("QUERY_REPLY", q.get("QUERY_REPLY"));
            enquiry.put("QUERY_REPLYED_BY", q.get("QUERY_REPLYED_BY"));
            enquiry.put("QUERY_REPLYED_DATE", now());
            enquiry.put("QUERY_STATUS", "1");
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", enquiry == null ? "0" : "1");
        return out;
    }

    /** The choices of the mark screens: every academic year and exam, and the classes of AdminId. */
    @SuppressWarnings("unchecked")
    private Object markEntryPageLoad(Map<String, String> q) {
        JSONObject out = new JSONObject();
        out.put("Years", store.table("AccademicDetails"));
        out.put("Exams", store.table("Exams"));
        out.put("Class", ((Map<String, Object>) classDetailsGetById(q)).get("ClassList"));
        return out;
    }

    /** The subjects taught in ClassId. */
    @SuppressWarnings("unchecked")
    private Object subjectByClass(Map<String, String> q) {
        JSONObject out = new JSONObject();
        out.put("Subjects", store.rows("Subjects", row -> String.valueOf(row.get("CLASS_ID")).equals(q.get("ClassId"))));
        return out;
    }

    /**
     * The rows of the table for AccademicId under the given key (the replacement serves one school,
     * so AdminId narrows nothing), each with its date (prefix + "DATE", yyyy-MM-ddT00:00:00) also
     * split into prefix + "DAY", "MONTH" (1 to 12) and "YEAR", and the academic year's name under
     * each of yearKeys.
     */
    @SuppressWarnings("unchecked")
    private Object datedListOfYear(String table, String key, String prefix, Map<String, String> q, String... yearKeys) {
        String yearId = q.getOrDefault("AccademicId", "");
        Map<String, Object> year = store.find("AccademicDetails", "ACCADEMIC_ID", yearId);
        JSONArray list = new JSONArray();
        for (Map<String, Object> row : store.rows(table, r -> String.valueOf(r.get("ACCADEMIC_ID")).equals(yearId))) {
            JSONObject item = Store.copy(row);
            java.time.LocalDate date = java.time.LocalDateTime.parse(String.valueOf(row.get(prefix + "DATE"))).toLocalDate();
            item.put(prefix + "DAY", String.valueOf(date.getDayOfMonth()));
            item.put(prefix + "MONTH", String.valueOf(date.getMonthValue()));
            item.put(prefix + "YEAR", String.valueOf(date.getYear()));
            for (String yearKey : yearKeys) {
                item.put(yearKey, year == null ? "" : year.get("ACCADEMIC_TIME"));
            }
            list.add(item);
        }
        JSONObject out = new JSONObject();
        out.put(key, list);
        return out;
    }

    /** A date as the attendance records keep it ("yyyy-MM-dd"), read in the given form; null if it does not parse. */
    private static String attendanceDate(String text, String pattern) {
        try {
            return java.time.LocalDate.parse(text == null ? "" : text.trim(),
                    java.time.format.DateTimeFormatter.ofPattern(pattern)).toString();
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
    }

    /** The students of ClassId in AccademicId. */
    private java.util.List<Map<String, Object>> studentsOf(String classId, String accademicId) {
        return store.rows("Students", row -> String.valueOf(row.get("CLASS_ID")).equals(classId)
                && String.valueOf(row.get("ACCADEMIC_ID")).equals(accademicId));
    }

    /** The student's absence on the date ("yyyy-MM-dd"), or null. */
    private Map<String, Object> absenceOn(Object studentId, String date) {
        for (Map<String, Object> row : store.table("Absences")) {
            if (String.valueOf(row.get("STUDENT_ID")).equals(String.valueOf(studentId)) && date.equals(row.get("ABSENT_DATE"))) {
                return row;
            }
        }
        return null;
    }

    /** Whether attendance of the class in the year was taken on the date ("yyyy-MM-dd"). */
    private boolean dayStored(String classId, String accademicId, String date) {
        return !store.rows("AttendanceDays", row -> String.valueOf(row.get("CLASS_ID")).equals(classId)
                && String.valueOf(row.get("ACCADEMIC_ID")).equals(accademicId) && date.equals(row.get("ATTENDANCE_DATE"))).isEmpty();
    }

    @SuppressWarnings("unchecked")
    private void storeDay(String classId, String accademicId, String date) {
        if (!dayStored(classId, accademicId, date)) {
            JSONObject day = new JSONObject();
            day.put("CLASS_ID", classId);
            day.put("ACCADEMIC_ID", accademicId);
            day.put("ATTENDANCE_DATE", date);
            store.table("AttendanceDays").add(day);
        }
    }

    /** The next id of the table's column: one more than the largest stored. */
    private String nextId(String table, String column) {
        long max = 0;
        for (Map<String, Object> row : store.table(table)) {
            max = Math.max(max, Long.parseLong(String.valueOf(row.get(column))));
        }
        return String.valueOf(max + 1);
    }

    /**
     * The students of ClassId in AccademicId for marking on Date ("yyyy/MM/dd"): ABSENTS "1" with
     * the absence's ATTENDANCE_ID when the student is stored absent that day, else "0" (id "0").
     */
    @SuppressWarnings("unchecked")
    private Object studentsForAttendance(Map<String, String> q) {
        String date = attendanceDate(q.get("Date"), "yyyy/MM/dd");
        Map<String, Object> cls = store.find("ClassList", "CLASS_ID", q.getOrDefault("ClassId", ""));
        JSONArray list = new JSONArray();
        for (Map<String, Object> student : studentsOf(q.get("ClassId"), q.get("AccademicId"))) {
            Map<String, Object> absence = date == null ? null : absenceOn(student.get("STUDENT_ID"), date);
            JSONObject row = new JSONObject();
            row.put("STUDENT_ID", student.get("STUDENT_ID"));
            row.put("STUDENT_ROLL_NUMBER", student.get("STUDENT_ROLL_NUMBER"));
            row.put("STUDENT_FNAME", student.get("STUDENT_FNAME"));
            row.put("STUDENT_LNAME", student.getOrDefault("STUDENT_LNAME", ""));
            row.put("CLASS_SECTION", cls == null ? "" : cls.get("CLASS_NAME"));
            row.put("STUDENT_IMAGE", student.getOrDefault("STUDENT_IMAGE", ""));
            row.put("SESSION_ID", q.get("AccademicId"));
            row.put("STUDENT_STATUS", student.getOrDefault("STUDENT_STATUS", "1"));
            row.put("ABSENTS", absence == null ? "0" : "1");
            row.put("ATTENDANCE_ID", absence == null ? "0" : absence.get("ATTENDANCE_ID"));
            list.add(row);
        }
        JSONObject out = new JSONObject();
        out.put("StudentDetails", list);
        return out;
    }

    /**
     * Marks the student of roll number STUDENT_ROLLNO in CLASS_ID and ACCADEMIC_ID absent on
     * ABSENT_DATE ("yyyy/MM/dd"), by ATTENDANCE_MARKEDBY, and stores the day as taken. RESULT
     * "SUCCESS", "UPDATED" when already absent that day, "NOT_EXIST" when there is no such
     * student, "FAILED" when the date does not parse.
     */
    @SuppressWarnings("unchecked")
    private Object markAbsent(Map<String, String> q) {
        String classId = q.getOrDefault("CLASS_ID", "");
        String accademicId = q.getOrDefault("ACCADEMIC_ID", "");
        String date = attendanceDate(q.get("ABSENT_DATE"), "yyyy/MM/dd");
        Map<String, Object> student = null;
        for (Map<String, Object> row : studentsOf(classId, accademicId)) {
            if (String.valueOf(row.get("STUDENT_ROLL_NUMBER")).equals(q.get("STUDENT_ROLLNO"))) {
                student = row;
            }
        }
        String result;
        if (student == null) {
            result = "NOT_EXIST";
        } else if (date == null) {
            result = "FAILED";
        } else if (absenceOn(student.get("STUDENT_ID"), date) != null) {
            result = "UPDATED";
        } else {
            JSONObject absence = new JSONObject();
            absence.put("ATTENDANCE_ID", nextId("Absences", "ATTENDANCE_ID"));
            absence.put("STUDENT_ID", student.get("STUDENT_ID"));
            absence.put("CLASS_ID", classId);
            absence.put("ACCADEMIC_ID", accademicId);
            absence.put("ABSENT_DATE", date);
            absence.put("ATTENDANCE_MARKEDBY", q.get("ATTENDANCE_MARKEDBY"));
            store.table("Absences").add(absence);
            storeDay(classId, accademicId, date);
            result = "SUCCESS";
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", result);
        return out;
    }

    /** Deletes the absence AttendanceId (the day stays taken); RESULT "DELETED", or "FAILED" when there is none. */
    @SuppressWarnings("unchecked")
    private Object markPresent(Map<String, String> q) {
        Map<String, Object> absence = store.find("Absences", "ATTENDANCE_ID", q.getOrDefault("AttendanceId", ""));
        if (absence != null) {
            store.table("Absences").remove(absence);
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", absence == null ? "FAILED" : "DELETED");
        return out;
    }

    /**
     * Stores attendance of ClassId in AccademicId as taken on AbsentDate ("yyyy-M-d 00:00:00"),
     * with no absentees. RESULT "1", "-1" when that day is already stored, "0" when the date
     * does not parse.
     */
    @SuppressWarnings("unchecked")
    private Object markFullPresent(Map<String, String> q) {
        String classId = q.getOrDefault("ClassId", "");
        String accademicId = q.getOrDefault("AccademicId", "");
        String date = attendanceDate(q.get("AbsentDate"), "yyyy-M-d HH:mm:ss");
        String result;
        if (date == null) {
            result = "0";
        } else if (dayStored(classId, accademicId, date)) {
            result = "-1";
        } else {
            storeDay(classId, accademicId, date);
            result = "1";
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", result);
        return out;
    }

    /**
     * The leave notes of the students of ClassId in AccademicId, with each student's name and roll
     * number and the class name. FromDate and Todate are "0" (any date) from every screen, so they
     * filter nothing.
     */
    @SuppressWarnings("unchecked")
    private Object leaveListGet(Map<String, String> q) {
        JSONArray list = new JSONArray();
        for (Map<String, Object> student : studentsOf(q.get("ClassId"), q.get("AccademicId"))) {
            for (Map<String, Object> note : store.rows("LeaveNotes",
                    row -> String.valueOf(row.get("STUDENT_ID")).equals(String.valueOf(student.get("STUDENT_ID"))))) {
                JSONObject row = Store.copy(note);
                row.put("STUDENT_FNAME", student.get("STUDENT_FNAME"));
                row.put("STUDENT_ROLL_NUMBER", student.get("STUDENT_ROLL_NUMBER"));
                row.put("CLASS_NAME", store.find("ClassList", "CLASS_ID", q.get("ClassId")).get("CLASS_NAME"));
                list.add(row);
            }
        }
        list.sort((a, b) -> String.valueOf(((Map<String, Object>) b).get("LEAVE_SUBMITTED_DATE"))
                .compareTo(String.valueOf(((Map<String, Object>) a).get("LEAVE_SUBMITTED_DATE"))));
        JSONObject out = new JSONObject();
        out.put("LeaveDetails", list);
        return out;
    }

    /**
     * Sets the status of leave note LEAVE_ID (the screens send its class and student ids as null:
     * their rows never hold them); RESULT "1", or "0" when there is no such note.
     */
    @SuppressWarnings("unchecked")
    private Object decideLeave(Map<String, String> q, String status) {
        Map<String, Object> note = store.find("LeaveNotes", "LEAVE_ID", q.getOrDefault("LEAVE_ID", ""));
        if (note != null) {
            note.put("LEAVE_STATUS", status);
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", note == null ? "0" : "1");
        return out;
    }

    /** The messages sent to the staff member StaffId, newest first. */
    @SuppressWarnings("unchecked")
    private Object staffInboxGetById(Map<String, String> q) {
        java.util.List<Map<String, Object>> list = store.rows("StaffInbox",
                row -> String.valueOf(row.get("STAFF_ID")).equals(q.get("StaffId")));
        list.sort((a, b) -> String.valueOf(b.get("VIRTUAL_MAIL_SENT_DATE")).compareTo(String.valueOf(a.get("VIRTUAL_MAIL_SENT_DATE"))));
        JSONObject out = new JSONObject();
        out.put("InboxList", list);
        return out;
    }

    /** Marks message InboxId (a VIRTUAL_MAIL_SENT_STAFF_ID) read now; RESULT "SUCCESS", or "FAILED" when there is none. */
    @SuppressWarnings("unchecked")
    private Object staffInboxReadById(Map<String, String> q) {
        Map<String, Object> message = store.find("StaffInbox", "VIRTUAL_MAIL_SENT_STAFF_ID", q.getOrDefault("InboxId", ""));
        if (message != null) {
            message.put("VIRTUAL_MAIL_READ_STATUS", "1");
            message.put("VIRTUAL_MAIL_READ_DATE", now());
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", message == null ? "FAILED" : "SUCCESS");
        return out;
    }
    /** The choices of the group screens: every academic year, the classes of AdminId, and the groups. */
    @SuppressWarnings("unchecked")
    private Object groupStudentPageLoad(Map<String, String> q) {
        JSONObject out = new JSONObject();
        out.put("Years", store.table("AccademicDetails"));
        out.put("Class", ((Map<String, Object>) classDetailsGetById(q)).get("ClassList"));
        out.put("Group", store.table("Groups"));
        return out;
    }

    /** The school's student groups. Groups are not kept by year, so AccademicId narrows nothing. */
    @SuppressWarnings("unchecked")
    private Object groupListGet(Map<String, String> q) {
        JSONObject out = new JSONObject();
        out.put("GroupList", store.table("Groups"));
        return out;
    }

    /**
     * Makes STUDENT_ID a member of GROUP_ID for ACCADEMIC_ID under a new GMEMBER_ID: RESULT
     * "INSERTED", or "UPDATED" when already a member (its class and admission number are then
     * renewed), or "0" when the group or the student is unknown.
     */
    @SuppressWarnings("unchecked")
    private Object groupStudents(Map<String, String> q) {
        JSONObject out = new JSONObject();
        String groupId = q.getOrDefault("GROUP_ID", "");
        String studentId = q.getOrDefault("STUDENT_ID", "");
        String yearId = q.getOrDefault("ACCADEMIC_ID", "");
        if (store.find("Groups", "GROUP_ID", groupId) == null || store.find("Students", "STUDENT_ID", studentId) == null) {
            out.put("RESULT", "0");
            return out;
        }
        java.util.List<Map<String, Object>> members = store.rows("GroupMembers", row -> groupId.equals(String.valueOf(row.get("GROUP_ID")))
                && studentId.equals(String.valueOf(row.get("STUDENT_ID"))) && yearId.equals(String.valueOf(row.get("ACCADEMIC_ID"))));
        Map<String, Object> member;
        if (members.isEmpty()) {
            int next = 1;
            for (Map<String, Object> row : store.table("GroupMembers")) {
                next = Math.max(next, Integer.parseInt(String.valueOf(row.get("GMEMBER_ID"))) + 1);
            }
            member = new JSONObject();
            member.put("GMEMBER_ID", String.valueOf(next));
            member.put("GROUP_ID", groupId);
            member.put("STUDENT_ID", studentId);
            member.put("ACCADEMIC_ID", yearId);
            store.table("GroupMembers").add(member);
        } else {
            member = members.get(0);
        }
        member.put("ADMISSION_NUMBER", q.get("ADMISSION_NUMBER"));
        member.put("CLASS_ID", q.get("CLASS_ID"));
        out.put("RESULT", members.isEmpty() ? "INSERTED" : "UPDATED");
        return out;
    }

    /** The members of GroupId in AccademicId, each with the group's name, the student's details, class and year. */
    @SuppressWarnings("unchecked")
    private Object groupStudentList(Map<String, String> q) {
        JSONArray list = new JSONArray();
        Map<String, Object> group = store.find("Groups", "GROUP_ID", q.getOrDefault("GroupId", ""));
        for (Map<String, Object> member : store.rows("GroupMembers",
                row -> String.valueOf(row.get("GROUP_ID")).equals(q.get("GroupId"))
                        && String.valueOf(row.get("ACCADEMIC_ID")).equals(q.get("AccademicId")))) {
            Map<String, Object> student = store.find("Students", "STUDENT_ID", String.valueOf(member.get("STUDENT_ID")));
            JSONObject row = new JSONObject();
            row.put("GMEMBER_ID", member.get("GMEMBER_ID"));
            row.put("GROUP_NAME", group.get("GROUP_NAME"));
            for (String key : new String[]{"STUDENT_ID", "STUDENT_FNAME", "STUDENT_FATHER_NAME", "STUDENT_PHONE_NUMBER",
                    "STUDENT_GUARDIAN_NAME", "STUDENT_GUARDIAN_NUMBER"}) {
                row.put(key, student.get(key));
            }
            row.put("CLASS_NAME", store.find("ClassList", "CLASS_ID", String.valueOf(member.get("CLASS_ID"))).get("CLASS_NAME"));
            row.put("ACCADEMIC_TIME", store.find("AccademicDetails", "ACCADEMIC_ID", String.valueOf(member.get("ACCADEMIC_ID"))).get("ACCADEMIC_TIME"));
            list.add(row);
        }
        JSONObject out = new JSONObject();
        out.put("GroupStudents", list);
        return out;
    }

    /** Removes the membership GmemberId: RESULT "0" when removed (as the screens read it), "1" when there is none. */
    @SuppressWarnings("unchecked")
    private Object groupStudentDropById(Map<String, String> q) {
        Map<String, Object> member = store.find("GroupMembers", "GMEMBER_ID", q.getOrDefault("GmemberId", ""));
        if (member != null) {
            store.table("GroupMembers").remove(member);
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", member == null ? "1" : "0");
        return out;
    }

    /** The annual result of the student in the year, or null. */
    private Map<String, Object> annualResult(String yearId, String studentId) {
        java.util.List<Map<String, Object>> found = store.rows("AnnualResults", row -> yearId.equals(String.valueOf(row.get("ACCADEMIC_ID")))
                && studentId.equals(String.valueOf(row.get("STUDENT_ID"))));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The students of ClassId in AccademicId, each with their annual result: RESULT_STATUS "1", "0", "3", or "N" where none. */
    @SuppressWarnings("unchecked")
    private Object annualResultGet(Map<String, String> q) {
        String yearId = q.getOrDefault("AccademicId", "");
        String classId = q.getOrDefault("ClassId", "");
        JSONArray list = new JSONArray();
        for (Map<String, Object> student : store.rows("Students", row -> yearId.equals(String.valueOf(row.get("ACCADEMIC_ID")))
                && classId.equals(String.valueOf(row.get("CLASS_ID"))))) {
            JSONObject row = new JSONObject();
            for (String key : new String[]{"STUDENT_ID", "STUDENT_ROLL_NUMBER", "STUDENT_FNAME", "ACCADEMIC_ID", "CLASS_ID"}) {
                row.put(key, student.get(key));
            }
            row.put("ACCADEMIC_TIME", store.find("AccademicDetails", "ACCADEMIC_ID", yearId).get("ACCADEMIC_TIME"));
            row.put("CLASS_NAME", store.find("ClassList", "CLASS_ID", classId).get("CLASS_NAME"));
            Map<String, Object> result = annualResult(yearId, String.valueOf(student.get("STUDENT_ID")));
            row.put("RESULT_STATUS", result == null ? "N" : result.get("RESULT_STATUS"));
            list.add(row);
        }
        JSONObject out = new JSONObject();
        out.put("Result", list);
        return out;
    }

    /**
     * Stores, or replaces, the annual result of STUDENT_ID for ACCADEMIC_ID: Result "SUCCESS", or
     * "FAILED" when the student is not in CLASS_ID that year.
     */
    @SuppressWarnings("unchecked")
    private Object annualResultUpdate(Map<String, String> q) {
        String yearId = q.getOrDefault("ACCADEMIC_ID", "");
        String studentId = q.getOrDefault("STUDENT_ID", "");
        Map<String, Object> student = store.find("Students", "STUDENT_ID", studentId);
        JSONObject out = new JSONObject();
        if (student == null || !yearId.equals(String.valueOf(student.get("ACCADEMIC_ID")))
                || !String.valueOf(student.get("CLASS_ID")).equals(q.get("CLASS_ID"))) {
            out.put("Result", "FAILED");
            return out;
        }
        Map<String, Object> result = annualResult(yearId, studentId);
        if (result == null) {
            result = new JSONObject();
            store.table("AnnualResults").add(result);
        }
        for (String key : new String[]{"ACCADEMIC_ID", "CLASS_ID", "STUDENT_ID", "STUDENT_ROLL_NUMBER", "RESULT_STATUS", "RESULT_STATUS_NAME"}) {
            result.put(key, q.get(key));
        }
        out.put("Result", "SUCCESS");
        return out;
    }

    /** The classes of AdminId (as Message/GetClassListByTeacher gives them) that hold results in AccademicId. */
    @SuppressWarnings("unchecked")
    private Object annualResultClasses(Map<String, String> q) {
        String yearId = q.getOrDefault("AccademicId", "");
        java.util.Set<String> withResults = new java.util.HashSet<>();
        for (Map<String, Object> result : store.rows("AnnualResults", row -> yearId.equals(String.valueOf(row.get("ACCADEMIC_ID"))))) {
            withResults.add(String.valueOf(result.get("CLASS_ID")));
        }
        JSONArray list = new JSONArray();
        for (Map<String, Object> cls : (java.util.List<Map<String, Object>>) ((Map<String, Object>) classDetailsGetById(q)).get("ClassList")) {
            if (withResults.contains(String.valueOf(cls.get("CLASS_ID")))) {
                JSONObject row = new JSONObject();
                row.put("CLASS_ID", cls.get("CLASS_ID"));
                row.put("CLASS_NAME", cls.get("CLASS_NAME"));
                list.add(row);
            }
        }
        JSONObject out = new JSONObject();
        out.put("ClassList", list);
        return out;
    }

    /**
     * Publishes the results of ClsId in AccId: no SMS goes out; a record per student of the class
     * with a result that year is kept in PublishedResults, addressed to the parent's mobile
     * (STUDENT_PHONE_NUMBER). RESULT "SUCCESS" when any was recorded, else "FAILED".
     */
    @SuppressWarnings("unchecked")
    private Object annualResultSend(Map<String, String> q) {
        String yearId = q.getOrDefault("AccId", "");
        String classId = q.getOrDefault("ClsId", "");
        int sent = 0;
        for (Map<String, Object> student : store.rows("Students", row -> yearId.equals(String.valueOf(row.get("ACCADEMIC_ID")))
                && classId.equals(String.valueOf(row.get("CLASS_ID"))))) {
            Map<String, Object> result = annualResult(yearId, String.valueOf(student.get("STUDENT_ID")));
            if (result == null) {
                continue;
            }
            JSONObject published = new JSONObject();
            published.put("ACCADEMIC_ID", yearId);
            published.put("CLASS_ID", classId);
            published.put("STUDENT_ID", student.get("STUDENT_ID"));
            published.put("STUDENT_FNAME", student.get("STUDENT_FNAME"));
            published.put("RESULT_STATUS", result.get("RESULT_STATUS"));
            published.put("RESULT_STATUS_NAME", result.get("RESULT_STATUS_NAME"));
            published.put("MOBILE_NUMBER", student.get("STUDENT_PHONE_NUMBER"));
            store.table("PublishedResults").add(published);
            sent++;
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", sent > 0 ? "SUCCESS" : "FAILED");
        return out;
    }

    /** The albums of AccademicId of AlbumType: "1" photo, "2" video, "0" (or none) both. */
    @SuppressWarnings("unchecked")
    private Object albumCategoryList(Map<String, String> q) {
        String type = q.getOrDefault("AlbumType", "0");
        JSONObject out = new JSONObject();
        out.put("AlbumCategory", store.rows("AlbumCategory", row -> String.valueOf(row.get("ACCADEMIC_ID")).equals(q.get("AccademicId"))
                && (type.isEmpty() || type.equals("0") || type.equals(row.get("ALBUM_CATEGORY_TYPE")))));
        return out;
    }

    /** True when an album other than the one of that id has the name in that year and type. */
    private boolean albumNameUsed(Map<String, String> q, String id) {
        return !store.rows("AlbumCategory", row -> !String.valueOf(row.get("ALBUM_CATEGORY_ID")).equals(id)
                && String.valueOf(row.get("ACCADEMIC_ID")).equals(q.get("ACCADEMIC_ID"))
                && String.valueOf(row.get("ALBUM_CATEGORY_TYPE")).equals(q.get("ALBUM_CATEGORY_TYPE"))
                && String.valueOf(row.get("ALBUM_CATEGORY_NAME")).equalsIgnoreCase(q.getOrDefault("ALBUM_CATEGORY_NAME", "").trim())).isEmpty();
    }

    /**
     * Stores a new album (ALBUM_CATEGORY_NAME, _DISCRIPTION, _TYPE, _CREATED, ACCADEMIC_ID), dated
     * now; RESULT "1", "-1" when the name is used in that year and type, "0" for an unknown year
     * or a type other than "1" and "2".
     */
    @SuppressWarnings("unchecked")
    private Object albumCategoryAdd(Map<String, String> q) {
        JSONObject out = new JSONObject();
        String type = q.getOrDefault("ALBUM_CATEGORY_TYPE", "");
        if (store.find("AccademicDetails", "ACCADEMIC_ID", q.getOrDefault("ACCADEMIC_ID", "")) == null
                || !(type.equals("1") || type.equals("2"))) {
            out.put("RESULT", "0");
        } else if (albumNameUsed(q, "")) {
            out.put("RESULT", "-1");
        } else {
            int id = 0;
            for (Map<String, Object> row : store.table("AlbumCategory")) {
                id = Math.max(id, Integer.parseInt(String.valueOf(row.get("ALBUM_CATEGORY_ID"))));
            }
            JSONObject album = new JSONObject();
            album.put("ALBUM_CATEGORY_ID", String.valueOf(id + 1));
            album.put("ALBUM_CATEGORY_NAME", q.get("ALBUM_CATEGORY_NAME").trim());
            album.put("ALBUM_CATEGORY_DISCRIPTION", q.getOrDefault("ALBUM_CATEGORY_DISCRIPTION", ""));
            album.put("ACCADEMIC_ID", q.get("ACCADEMIC_ID"));
            album.put("ALBUM_CATEGORY_TYPE", type);
            album.put("ALBUM_CATEGORY_DATE", now());
            album.put("ALBUM_CATEGORY_CREATED", q.getOrDefault("ALBUM_CATEGORY_CREATED", ""));
            album.put("ALBUM_CATEGORY_STATUS", "1");
            store.table("AlbumCategory").add(album);
            out.put("RESULT", "1");
        }
        return out;
    }

    /**
     * Renames album ALBUM_CATEGORY_ID and stores its description; RESULT "1", "-1" when another
     * album of its year and type has the name, "0" when there is no such album.
     */
    @SuppressWarnings("unchecked")
    private Object albumCategoryEdit(Map<String, String> q) {
        JSONObject out = new JSONObject();
        Map<String, Object> album = store.find("AlbumCategory", "ALBUM_CATEGORY_ID", q.getOrDefault("ALBUM_CATEGORY_ID", ""));
        if (album == null) {
            out.put("RESULT", "0");
        } else if (albumNameUsed(q, q.get("ALBUM_CATEGORY_ID"))) {
            out.put("RESULT", "-1");
        } else {
            album.put("ALBUM_CATEGORY_NAME", q.get("ALBUM_CATEGORY_NAME").trim());
            album.put("ALBUM_CATEGORY_DISCRIPTION", q.getOrDefault("ALBUM_CATEGORY_DISCRIPTION", ""));
            out.put("RESULT", "1");
        }
        return out;
    }

    /** Removes album AlbumCatId; RESULT "0" when done, "-1" when there is no such album. */
    @SuppressWarnings("unchecked")
    private Object albumCategoryDelete(Map<String, String> q) {
        JSONObject out = new JSONObject();
        Map<String, Object> album = store.find("AlbumCategory", "ALBUM_CATEGORY_ID", q.getOrDefault("AlbumCatId", ""));
        out.put("RESULT", album != null && store.table("AlbumCategory").remove(album) ? "0" : "-1");
        return out;
    }

    /** The video albums: all of them for AlbumCatId "0" (or none), else that one. */
    @SuppressWarnings("unchecked")
    private Object videoCategoryList(Map<String, String> q) {
        String id = q.getOrDefault("AlbumCatId", "0");
        JSONObject out = new JSONObject();
        out.put("ImageCatList", store.rows("AlbumCategory", row -> "2".equals(row.get("ALBUM_CATEGORY_TYPE"))
                && (id.isEmpty() || id.equals("0") || id.equals(String.valueOf(row.get("ALBUM_CATEGORY_ID"))))));
        return out;
    }

    /** The videos of album AlbumCatId, each with its album's name and type. */
    @SuppressWarnings("unchecked")
    private Object videoGetAll(Map<String, String> q) {
        Map<String, Object> album = store.find("AlbumCategory", "ALBUM_CATEGORY_ID", q.getOrDefault("AlbumCatId", ""));
        JSONArray list = new JSONArray();
        for (Map<String, Object> video : store.rows("AlbumVideos", row -> album != null
                && String.valueOf(row.get("ALBUM_CATEGORY_ID")).equals(album.get("ALBUM_CATEGORY_ID")))) {
            JSONObject item = Store.copy(video);
            item.put("ALBUM_CATEGORY_NAME", album.get("ALBUM_CATEGORY_NAME"));
            item.put("ALBUM_CATEGORY_TYPE", album.get("ALBUM_CATEGORY_TYPE"));
            list.add(item);
        }
        JSONObject out = new JSONObject();
        out.put("ImageGetAll", list);
        return out;
    }

    /** The keys of a staff member's details (their login left out). */
    private static final String[] STAFF_KEYS = {"STAFF_ID", "STAFF_CODE", "STAFF_FNAME", "STAFF_MNAME", "STAFF_LNAME",
            "STAFF_JOINDATE", "STAFF_DOB", "STAFF_GENDER", "STAFF_BLOODGROUP", "STAFF_BIRTHPLACE", "STAFF_NATIONALITY",
            "STAFF_MOTHERTONGUE", "STAFF_RELIGION", "STAFF_CASTE", "STAFF_CAST_TYPE", "STAFF_FATHER_NAME",
            "STAFF_MOTHER_NAME", "STAFF_JOB_EXPERIENCE", "STAFF_JOB_DESCRIPTION", "STAFF_JOB_ROLE",
            "STAFF_FATHER_OCCUPATION", "STAFF_PHONE_NUMBER", "STAFF_PADDRESS", "STAFF_CADDRESS", "STAFF_EMAIL_ID",
            "STAFF_IMAGE", "STAFF_STATUS", "STAFF_CATEGORY"};

    /** The keys of a PTA member. */
    private static final String[] PTA_KEYS = {"PTA_MEMBER_ID", "PTA_MEMBER_NAME", "PTA_MEMBER_ROLE", "PTA_MEMBER_MOBILE",
            "PTA_MEMBER_EMAIL", "PTA_MEMBER_IMAGE", "PTA_MEMBER_STATUS", "PTA_MEMBER_ADDRESS"};

    /** Whether the row's value of each key holds the part sent under that key (any case; an empty part holds). */
    private static boolean holds(Map<String, Object> row, Map<String, String> q, String... keys) {
        for (String key : keys) {
            String part = q.getOrDefault(key, "").toLowerCase();
            if (!String.valueOf(row.get(key)).toLowerCase().contains(part)) {
                return false;
            }
        }
        return true;
    }

    /** The row's values of the keys. */
    @SuppressWarnings("unchecked")
    private static JSONObject only(Map<String, Object> row, String[] keys) {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            out.put(key, row.get(key));
        }
        return out;
    }

    /** Whether a row other than the one with that id holds the value in the column. */
    private boolean takenByAnother(String table, String column, String value, String idColumn, String id) {
        return !store.rows(table, row -> String.valueOf(row.get(column)).equals(value)
                && !String.valueOf(row.get(idColumn)).equals(id)).isEmpty();
    }

    /** Removes the row whose column holds the value: RESULT "0", or "1" when there is none. */
    @SuppressWarnings("unchecked")
    private Object removeRow(String table, String column, String value) {
        Map<String, Object> row = store.find(table, column, String.valueOf(value));
        if (row != null) {
            store.table(table).remove(row);
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", row == null ? "1" : "0");
        return out;
    }

    /** Puts each of the keys that was sent (the id aside) in the row. */
    private static void putSent(Map<String, Object> row, Map<String, String> q, String[] keys) {
        for (int i = 1; i < keys.length; i++) {
            if (q.containsKey(keys[i])) {
                row.put(keys[i], q.get(keys[i]));
            }
        }
    }

    /** The staff holding the parts sent as STAFF_CODE, STAFF_FNAME and STAFF_PHONE_NUMBER, with their details. */
    @SuppressWarnings("unchecked")
    private Object staffList(Map<String, String> q) {
        JSONArray list = new JSONArray();
        for (Map<String, Object> staff : store.rows("Staff",
                row -> holds(row, q, "STAFF_CODE", "STAFF_FNAME", "STAFF_PHONE_NUMBER"))) {
            list.add(only(staff, STAFF_KEYS));
        }
        JSONObject out = new JSONObject();
        out.put("StaffList", list);
        return out;
    }

    /**
     * Stores a new row of the table from the keys sent ("" for those not sent), with the next
     * idColumn and extraColumn set to extraValue (a staff member active, STAFF_STATUS "1", unless a
     * status is sent; a PTA member of the current, latest, academic year): RESULT "SUCCESS", or
     * "EXIST" when the value sent as uniqueColumn is taken.
     */
    @SuppressWarnings("unchecked")
    private Object addMember(String table, String idColumn, String uniqueColumn, String[] keys, Map<String, String> q,
                             String extraColumn, String extraValue) {
        JSONObject out = new JSONObject();
        if (takenByAnother(table, uniqueColumn, q.get(uniqueColumn), idColumn, null)) {
            out.put("RESULT", "EXIST");
            return out;
        }
        JSONObject member = new JSONObject();
        for (String key : keys) {
            member.put(key, q.getOrDefault(key, ""));
        }
        member.put(idColumn, nextId(table, idColumn));
        member.put(extraColumn, extraValue);
        store.table(table).add(member);
        out.put("RESULT", "SUCCESS");
        return out;
    }

    /**
     * Stores the keys sent on the row of the table whose idColumn holds the id sent: RESULT
     * "SUCCESS", "EXIST" when another holds the value sent as uniqueColumn, "ERROR" when there is
     * no such row.
     */
    @SuppressWarnings("unchecked")
    private Object updateMember(String table, String idColumn, String uniqueColumn, String[] keys, Map<String, String> q) {
        JSONObject out = new JSONObject();
        Map<String, Object> member = store.find(table, idColumn, String.valueOf(q.get(idColumn)));
        if (member == null) {
            out.put("RESULT", "ERROR");
        } else if (takenByAnother(table, uniqueColumn, q.get(uniqueColumn), idColumn, q.get(idColumn))) {
            out.put("RESULT", "EXIST");
        } else {
            putSent(member, q, keys);
            out.put("RESULT", "SUCCESS");
        }
        return out;
    }

    /** The PTA members holding the parts sent as PTA_MEMBER_NAME and PTA_MEMBER_MOBILE, of every year. */
    @SuppressWarnings("unchecked")
    private Object ptaList(Map<String, String> q) {
        JSONArray list = new JSONArray();
        for (Map<String, Object> member : store.rows("Pta", row -> holds(row, q, "PTA_MEMBER_NAME", "PTA_MEMBER_MOBILE"))) {
            list.add(only(member, PTA_KEYS));
        }
        JSONObject out = new JSONObject();
        out.put("PtaList", list);
        return out;
    }

    /** The exam with the names of its class, subject and year, as the lists and results show it. */
    @SuppressWarnings("unchecked")
    private JSONObject examWithNames(Map<String, Object> exam) {
        JSONObject out = Store.copy(exam);
        out.put("CLASS_NAME", store.find("ClassList", "CLASS_ID", String.valueOf(exam.get("CLASS_ID"))).get("CLASS_NAME"));
        out.put("SUBJECT_NAME", store.find("Subjects", "SUBJECT_ID", String.valueOf(exam.get("SUBJECT_ID"))).get("SUBJECT_NAME"));
        out.put("ACCADEMIC_TIME", store.find("AccademicDetails", "ACCADEMIC_ID", String.valueOf(exam.get("ACCADEMIC_ID"))).get("ACCADEMIC_TIME"));
        return out;
    }

    /** The exams of the table set for SubjectId of ClassId in AccademicId, under "OnlineExamList". */
    @SuppressWarnings("unchecked")
    private Object examList(String table, Map<String, String> q) {
        JSONArray list = new JSONArray();
        for (Map<String, Object> exam : store.rows(table, row -> String.valueOf(row.get("ACCADEMIC_ID")).equals(q.get("AccademicId"))
                && String.valueOf(row.get("CLASS_ID")).equals(q.get("ClassId"))
                && String.valueOf(row.get("SUBJECT_ID")).equals(q.get("SubjectId")))) {
            list.add(examWithNames(exam));
        }
        JSONObject out = new JSONObject();
        out.put("OnlineExamList", list);
        return out;
    }

    /** A time the exam forms send ("yyyy/MM/dd hh:mm AM") as the API keeps it ("yyyy-MM-ddTHH:mm:ss"), or null. */
    private static String serverTime(String sent) {
        try {
            return java.time.LocalDateTime.parse(String.valueOf(sent).trim(),
                    java.time.format.DateTimeFormatter.ofPattern("yyyy/MM/dd hh:mm a", java.util.Locale.ENGLISH)).toString() + ":00";
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
    }

    private static String now() {
        return java.time.LocalDateTime.now().withNano(0).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    /**
     * Creates an exam (or, with create false, updates the one of the prefix's ID) from the form's
     * keys: RESULT "SUCCESS", "EXIST" when another exam of the subject has that name, "FAIL" for an
     * unknown exam or times that don't read.
     */
    @SuppressWarnings("unchecked")
    private Object saveExam(String table, String prefix, Map<String, String> q, boolean create) {
        JSONObject out = new JSONObject();
        Map<String, Object> exam = create ? new JSONObject() : store.find(table, prefix + "ID", q.getOrDefault(prefix + "ID", ""));
        String start = serverTime(q.get("START_TIME"));
        String end = serverTime(q.get("END_TIME"));
        if (exam == null || start == null || end == null) {
            out.put("RESULT", "FAIL");
            return out;
        }
        String name = q.getOrDefault(prefix + "NAME", "");
        if (!store.rows(table, row -> row != exam && String.valueOf(row.get("SUBJECT_ID")).equals(q.get("SUBJECT_ID"))
                && String.valueOf(row.get(prefix + "NAME")).equalsIgnoreCase(name)).isEmpty()) {
            out.put("RESULT", "EXIST");
            return out;
        }
        if (create) {
            int id = 1;
            for (Map<String, Object> row : store.table(table)) {
                id = Math.max(id, Integer.parseInt(String.valueOf(row.get(prefix + "ID"))) + 1);
            }
            exam.put(prefix + "ID", String.valueOf(id));
            exam.put(prefix + "KEY", prefix + id);
            exam.put("CREATED_DATE", now());
            store.table(table).add(exam);
        }
        for (String key : new String[]{"ADMIN_ID", "ACCADEMIC_ID", "CLASS_ID", "SUBJECT_ID", prefix + "NAME", prefix + "DESCRIPTION",
                prefix + "DURATION", "ALLOWED_PAUSE", "STATUS"}) {
            exam.put(key, q.getOrDefault(key, ""));
        }
        exam.put("START_TIME", start);
        exam.put("END_TIME", end);
        exam.put("MODIFIED_DATE", now());
        out.put("RESULT", "SUCCESS");
        return out;
    }

    /** Publishes the exam (STATUS "1"): RESULT "0", or "1" when there is no such exam. */
    @SuppressWarnings("unchecked")
    private Object publishExam(String table, String idKey, String id) {
        Map<String, Object> exam = store.find(table, idKey, String.valueOf(id));
        if (exam != null) {
            exam.put("STATUS", "1");
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", exam == null ? "1" : "0");
        return out;
    }

    /** Deletes the exam: RESULT "0", or "1" when there is no such exam. */
    @SuppressWarnings("unchecked")
    private Object deleteExam(String table, String idKey, String id) {
        boolean removed = store.table(table).removeIf(row -> String.valueOf(row.get(idKey)).equals(id));
        JSONObject out = new JSONObject();
        out.put("RESULT", removed ? "0" : "1");
        return out;
    }

    /**
     * An online exam's details and its attempts, each counted from the stored answers: questions,
     * answered, correct; with the student's name, and no END_TIME while the attempt is ongoing.
     */
    @SuppressWarnings("unchecked")
    private Object onlineExamResult(Map<String, String> q) {
        String examId = q.getOrDefault("OexamId", "");
        Map<String, Object> exam = store.find("OnlineExams", "OEXAM_ID", examId);
        JSONArray details = new JSONArray();
        JSONArray attendees = new JSONArray();
        if (exam != null) {
            details.add(examWithNames(exam));
            List<Map<String, Object>> questions = store.rows("OnlineExamQuestions", row -> examId.equals(row.get("OEXAM_ID")));
            for (Map<String, Object> attempt : store.rows("OnlineExamAttempts", row -> examId.equals(row.get("OEXAM_ID")))) {
                JSONObject row = Store.copy(attempt);
                int answered = 0, correct = 0;
                for (Map<String, Object> question : questions) {
                    String chosen = studentAnswer(attempt.get("OEXAM_ATTEMPT_ID"), question.get("OQUESTION_ID"));
                    answered += chosen.isEmpty() ? 0 : 1;
                    correct += chosen.equals(question.get("ANSWER")) ? 1 : 0;
                }
                row.put("TOTAL_QUESTIONS", String.valueOf(questions.size()));
                row.put("ANSWERED_QUESTIONS", String.valueOf(answered));
                row.put("CORRECT_ANSWER_COUNT", String.valueOf(correct));
                if ("0".equals(attempt.get("IS_SUBMITTED")) && "0".equals(attempt.get("IS_AUTO_ENDED"))) {
                    row.put("END_TIME", null);
                }
                row.put("OEXAM_DURATION", exam.get("OEXAM_DURATION"));
                row.put("OEXAM_NAME", exam.get("OEXAM_NAME"));
                row.put("STUDENT_NAME", store.find("Students", "STUDENT_ID", String.valueOf(attempt.get("STUDENT_ID"))).get("STUDENT_FNAME"));
                attendees.add(row);
            }
        }
        JSONObject out = new JSONObject();
        out.put("OnlineExamDetails", details);
        out.put("OnlineExamAttendees", attendees);
        return out;
    }

    /** The attempt's answer to the question, "" when it has none. */
    private String studentAnswer(Object attemptId, Object questionId) {
        for (Map<String, Object> answer : store.table("OnlineExamAnswers")) {
            if (answer.get("OEXAM_ATTEMPT_ID").equals(attemptId) && answer.get("OQUESTION_ID").equals(questionId)) {
                return String.valueOf(answer.get("STUDENT_ANSWER"));
            }
        }
        return "";
    }

    /** The students of ClassId in AccademicId with no attempt at the exam, with their guardians. */
    @SuppressWarnings("unchecked")
    private Object unattended(String attempts, String examKey, String examId, Map<String, String> q) {
        java.util.Set<Object> attended = new java.util.HashSet<>();
        for (Map<String, Object> attempt : store.rows(attempts, row -> String.valueOf(row.get(examKey)).equals(examId))) {
            attended.add(attempt.get("STUDENT_ID"));
        }
        JSONArray list = new JSONArray();
        for (Map<String, Object> student : store.rows("Students", row -> String.valueOf(row.get("ACCADEMIC_ID")).equals(q.get("AccademicId"))
                && String.valueOf(row.get("CLASS_ID")).equals(q.get("ClassId")) && !attended.contains(row.get("STUDENT_ID")))) {
            JSONObject row = new JSONObject();
            row.put("STUDENT_ID", student.get("STUDENT_ID"));
            row.put("STUDENT_NAME", student.get("STUDENT_FNAME"));
            row.put("STUDENT_GUARDIAN_NAME", student.get("STUDENT_GUARDIAN_NAME"));
            row.put("STUDENT_GUARDIAN_NUMBER", student.get("STUDENT_GUARDIAN_NUMBER"));
            list.add(row);
        }
        JSONObject out = new JSONObject();
        out.put("UnAttendedList", list);
        return out;
    }

    /** Reopens the attempt (neither submitted nor auto-ended): RESULT "OK", or "FAIL" when there is none. */
    @SuppressWarnings("unchecked")
    private Object allowOnceMore(String attempts, String idKey, String id) {
        Map<String, Object> attempt = store.find(attempts, idKey, String.valueOf(id));
        if (attempt != null) {
            attempt.put("IS_SUBMITTED", "0");
            attempt.put("IS_AUTO_ENDED", "0");
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", attempt == null ? "FAIL" : "OK");
        return out;
    }

    /** The exam's questions with the attempt's answers ("" where it has none), under "QuestionList". */
    @SuppressWarnings("unchecked")
    private Object questionListForStart(Map<String, String> q) {
        String attemptId = q.getOrDefault("OexamAttemptId", "");
        JSONArray list = new JSONArray();
        for (Map<String, Object> question : store.rows("OnlineExamQuestions", row -> String.valueOf(row.get("OEXAM_ID")).equals(q.get("OexamId")))) {
            JSONObject row = Store.copy(question);
            row.put("STUDENT_ANSWER", studentAnswer(attemptId, question.get("OQUESTION_ID")));
            list.add(row);
        }
        JSONObject out = new JSONObject();
        out.put("QuestionList", list);
        return out;
    }

    /**
     * The stored absences of ClassId in AccademicId from From to To (both days included, as the
     * date fields show them: "dd/MMM/yyyy", or "dd-MM-yyyy"), by date and roll number, each with
     * the student's name and roll number and ABSENT_DATE as "yyyy-MM-ddTHH:mm:ss". A date that
     * does not parse gives an empty list.
     */
    @SuppressWarnings("unchecked")
    private Object getAbsentees(Map<String, String> q) {
        String from = fieldDate(q.get("From"));
        String to = fieldDate(q.get("To"));
        Map<String, Object> cls = store.find("ClassList", "CLASS_ID", q.getOrDefault("ClassId", ""));
        Map<String, Object> year = store.find("AccademicDetails", "ACCADEMIC_ID", q.getOrDefault("AccademicId", ""));
        JSONArray list = new JSONArray();
        for (Map<String, Object> absence : store.rows("Absences", row -> from != null && to != null
                && String.valueOf(row.get("CLASS_ID")).equals(q.get("ClassId"))
                && String.valueOf(row.get("ACCADEMIC_ID")).equals(q.get("AccademicId"))
                && String.valueOf(row.get("ABSENT_DATE")).compareTo(from) >= 0
                && String.valueOf(row.get("ABSENT_DATE")).compareTo(to) <= 0)) {
            Map<String, Object> student = store.find("Students", "STUDENT_ID", String.valueOf(absence.get("STUDENT_ID")));
            JSONObject row = new JSONObject();
            row.put("STUDENT_ID", absence.get("STUDENT_ID"));
            row.put("STUDENT_ROLL_NUMBER", student.get("STUDENT_ROLL_NUMBER"));
            row.put("STUDENT_FNAME", student.get("STUDENT_FNAME"));
            row.put("ABSENT_DATE", absence.get("ABSENT_DATE") + "T00:00:00");
            row.put("ACCADEMIC_YEAR", absence.get("ACCADEMIC_ID"));
            row.put("ACCADEMIC_TIME", year == null ? "" : year.get("ACCADEMIC_TIME"));
            row.put("CLASS_NAME", cls == null ? "" : cls.get("CLASS_NAME"));
            list.add(row);
        }
        list.sort((a, b) -> {
            Map<String, Object> x = (Map<String, Object>) a;
            Map<String, Object> y = (Map<String, Object>) b;
            int byDate = String.valueOf(x.get("ABSENT_DATE")).compareTo(String.valueOf(y.get("ABSENT_DATE")));
            return byDate != 0 ? byDate : Integer.compare(Integer.parseInt(String.valueOf(x.get("STUDENT_ROLL_NUMBER"))),
                    Integer.parseInt(String.valueOf(y.get("STUDENT_ROLL_NUMBER"))));
        });
        JSONObject out = new JSONObject();
        out.put("AbsenteesList", list);
        return out;
    }

    /** A date as the absentee screens' date fields show it, in the records' form; null if it does not parse. */
    private static String fieldDate(String text) {
        for (String pattern : new String[]{"dd/MMM/yyyy", "dd-MM-yyyy"}) {
            try {
                return java.time.LocalDate.parse(text == null ? "" : text.trim(),
                        java.time.format.DateTimeFormatter.ofPattern(pattern, java.util.Locale.ENGLISH)).toString();
            } catch (java.time.format.DateTimeParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /**
     * The attendance of ClassId in AccademicId in the month named Month (English, e.g. "October")
     * that lies between the year's start and end (AccademicDates): one row per student with
     * ATTENDANCE_TAKEN (days stored for the class), TOTAL_ABSENT (the student's absences),
     * TOTAL_PRESENT (taken less absent), ATTENDANCE_PERCENTAGE (present / taken, whole percent,
     * rounded) and TOTAL_WORKING (the month's days less Sundays and the other days the calendar's
     * Holidays table holds for the year). An empty list when no day of the month is stored.
     */
    @SuppressWarnings("unchecked")
    private Object getSummary(Map<String, String> q) {
        String classId = q.getOrDefault("ClassId", "");
        String accademicId = q.getOrDefault("AccademicId", "");
        JSONArray list = new JSONArray();
        java.time.YearMonth month = monthOfYear(q.get("Month"), store.find("AccademicDates", "ACCADEMIC_ID", accademicId));
        if (month != null) {
            String prefix = month.toString() + "-";
            long taken = store.rows("AttendanceDays", row -> String.valueOf(row.get("CLASS_ID")).equals(classId)
                    && String.valueOf(row.get("ACCADEMIC_ID")).equals(accademicId)
                    && String.valueOf(row.get("ATTENDANCE_DATE")).startsWith(prefix)).size();
            java.util.Set<java.time.LocalDate> offDays = new java.util.HashSet<>();
            for (int day = 1; day <= month.lengthOfMonth(); day++) {
                if (month.atDay(day).getDayOfWeek() == java.time.DayOfWeek.SUNDAY) {
                    offDays.add(month.atDay(day));
                }
            }
            for (Map<String, Object> holiday : store.rows("Holidays", row -> String.valueOf(row.get("ACCADEMIC_ID")).equals(accademicId)
                    && String.valueOf(row.get("WORKING_DATE")).startsWith(prefix))) {
                offDays.add(java.time.LocalDate.parse(String.valueOf(holiday.get("WORKING_DATE")).substring(0, 10)));
            }
            for (Map<String, Object> student : taken == 0 ? java.util.List.<Map<String, Object>>of() : studentsOf(classId, accademicId)) {
                long absent = store.rows("Absences", row -> String.valueOf(row.get("STUDENT_ID")).equals(String.valueOf(student.get("STUDENT_ID")))
                        && String.valueOf(row.get("CLASS_ID")).equals(classId)
                        && String.valueOf(row.get("ABSENT_DATE")).startsWith(prefix)).size();
                JSONObject row = new JSONObject();
                row.put("STUDENT_ROLL_NUMBER", student.get("STUDENT_ROLL_NUMBER"));
                row.put("STUDENT_FNAME", student.get("STUDENT_FNAME"));
                row.put("ATTENDANCE_TAKEN", String.valueOf(taken));
                row.put("TOTAL_ABSENT", String.valueOf(absent));
                row.put("TOTAL_PRESENT", String.valueOf(taken - absent));
                row.put("ATTENDANCE_PERCENTAGE", String.valueOf(Math.round(100.0 * (taken - absent) / taken)));
                row.put("TOTAL_WORKING", String.valueOf(month.lengthOfMonth() - offDays.size()));
                list.add(row);
            }
        }
        JSONObject out = new JSONObject();
        out.put("AttendanceSummary", list);
        return out;
    }

    /** The month of that English name between the academic year's start and end, or null. */
    private static java.time.YearMonth monthOfYear(String name, Map<String, Object> dates) {
        if (dates == null || name == null) {
            return null;
        }
        java.time.YearMonth month = java.time.YearMonth.from(java.time.LocalDate.parse(String.valueOf(dates.get("ACCADEMIC_START"))));
        java.time.YearMonth end = java.time.YearMonth.from(java.time.LocalDate.parse(String.valueOf(dates.get("ACCADEMIC_END"))));
        for (; !month.isAfter(end); month = month.plusMonths(1)) {
            if (month.getMonth().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.ENGLISH).equalsIgnoreCase(name.trim())) {
                return month;
            }
        }
        return null;
    }

    /**
     * The students of ClassId in AccademicId with their details (StudentDetails), guardian and
     * class name, STUDENT_DOB as "yyyy-MM-ddTHH:mm:ss"; a value the store lacks is JSON null.
     */
    @SuppressWarnings("unchecked")
    private Object getDetails(Map<String, String> q) {
        Map<String, Object> cls = store.find("ClassList", "CLASS_ID", q.getOrDefault("ClassId", ""));
        JSONArray list = new JSONArray();
        for (Map<String, Object> student : studentsOf(q.get("ClassId"), q.get("AccademicId"))) {
            Map<String, Object> known = Store.copy(student);
            Map<String, Object> details = store.find("StudentDetails", "STUDENT_ID", String.valueOf(student.get("STUDENT_ID")));
            if (details != null) {
                known.putAll(details);
            }
            known.put("CLASS_NAME", cls == null ? null : cls.get("CLASS_NAME"));
            JSONObject row = new JSONObject();
            for (String key : new String[]{"STUDENT_ID", "STUDENT_FNAME", "STUDENT_GENDER", "STUDENT_DOB", "STUDENT_FATHER_NAME",
                    "STUDENT_PHONE_NUMBER", "STUDENT_MOTHER_NAME", "STUDENT_GUARDIAN_NAME", "STUDENT_CADDRESS", "STUDENT_ROLL_NUMBER",
                    "STUDENT_GUARDIAN_NUMBER", "CLASS_ID", "ACCADEMIC_ID", "CLASS_NAME"}) {
                row.put(key, known.get(key));
            }
            list.add(row);
        }
        JSONObject out = new JSONObject();
        out.put("Students", list);
        return out;
    }

    /**
     * The templates of a table whose columns are the prefix and ID, TITLE, CONTENT, STATUS,
     * CREATED_BY and DATE (notifications, message templates): those the staff member created,
     * newest first, under the given key.
     */
    @SuppressWarnings("unchecked")
    private Object templates(String table, String prefix, String key, String staffId) {
        java.util.List<Map<String, Object>> list = store.rows(table, row -> String.valueOf(row.get(prefix + "CREATED_BY")).equals(staffId));
        list.sort((a, b) -> String.valueOf(b.get(prefix + "DATE")).compareTo(String.valueOf(a.get(prefix + "DATE"))));
        JSONObject out = new JSONObject();
        out.put(key, list);
        return out;
    }

    /** The template with that id, as a list of one (empty when there is none). */
    @SuppressWarnings("unchecked")
    private Object template(String table, String prefix, String key, String id) {
        JSONObject out = new JSONObject();
        out.put(key, store.rows(table, row -> String.valueOf(row.get(prefix + "ID")).equals(id)));
        return out;
    }

    /**
     * Adds a template (add) or changes the one of the posted id, from the posted TITLE, CONTENT,
     * STATUS and CREATED_BY, dated now. RESULT "1"; "0" for an unknown id; "2" when another
     * template of that creator has the title.
     */
    @SuppressWarnings("unchecked")
    private Object templateSet(String table, String prefix, Map<String, String> q, boolean add) {
        JSONObject out = new JSONObject();
        Map<String, Object> row = add ? null : store.find(table, prefix + "ID", q.getOrDefault(prefix + "ID", ""));
        if (!add && row == null) {
            out.put("RESULT", "0");
            return out;
        }
        String title = q.getOrDefault(prefix + "TITLE", "");
        String creator = q.getOrDefault(prefix + "CREATED_BY", "");
        for (Map<String, Object> other : store.table(table)) {
            if (other != row && String.valueOf(other.get(prefix + "CREATED_BY")).equals(creator)
                    && String.valueOf(other.get(prefix + "TITLE")).equals(title)) {
                out.put("RESULT", "2");
                return out;
            }
        }
        if (add) {
            row = new JSONObject();
            row.put(prefix + "ID", nextId(table, prefix + "ID"));
            store.table(table).add(row);
        }
        row.put(prefix + "TITLE", title);
        row.put(prefix + "CONTENT", q.getOrDefault(prefix + "CONTENT", ""));
        row.put(prefix + "STATUS", q.getOrDefault(prefix + "STATUS", "1"));
        row.put(prefix + "CREATED_BY", creator);
        row.put(prefix + "DATE", now());
        out.put("RESULT", "1");
        return out;
    }

    /** Deletes the template with that id: RESULT "0" when deleted, "1" when there is none. */
    @SuppressWarnings("unchecked")
    private Object templateDrop(String table, String prefix, String id) {
        Map<String, Object> row = store.find(table, prefix + "ID", String.valueOf(id));
        if (row != null) {
            store.table(table).remove(row);
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", row == null ? "1" : "0");
        return out;
    }

    /**
     * Sends notification MailId from AdminId to the students (to their parents): a sent row per
     * student, of the type given, holding the title and content as sent. RESULT "SUCCESS"; "FAILED"
     * for an unknown notification or no students.
     */
    @SuppressWarnings("unchecked")
    private Object sendNotification(Map<String, String> q, java.util.List<Map<String, Object>> students, String type) {
        Map<String, Object> mail = store.find("Inbox", "VIRTUAL_MAIL_ID", q.getOrDefault("MailId", ""));
        JSONObject out = new JSONObject();
        if (mail == null || students.isEmpty()) {
            out.put("RESULT", "FAILED");
            return out;
        }
        for (Map<String, Object> student : students) {
            JSONObject sent = new JSONObject();
            sent.put("VIRTUAL_MAIL_ID", mail.get("VIRTUAL_MAIL_ID"));
            sent.put("VIRTUAL_MAIL_TITLE", mail.get("VIRTUAL_MAIL_TITLE"));
            sent.put("VIRTUAL_MAIL_CONTENT", mail.get("VIRTUAL_MAIL_CONTENT"));
            sent.put("VIRTUAL_MAIL_TYPE", type);
            sent.put("STUDENT_ID", student.get("STUDENT_ID"));
            sent.put("CLASS_ID", student.get("CLASS_ID"));
            sent.put("SENT_BY", q.getOrDefault("AdminId", ""));
            sent.put("VIRTUAL_MAIL_SENT_DATE", now());
            store.table("InboxSent").add(sent);
        }
        out.put("RESULT", "SUCCESS");
        return out;
    }

    /**
     * The notifications StaffId sent, newest first, each with its student's name and class (the
     * section is the class name's last word). The screens send Title, Type, From and To as "0"
     * (any), so those filter nothing.
     */
    @SuppressWarnings("unchecked")
    private Object inboxSentDetailsGet(Map<String, String> q) {
        JSONArray list = new JSONArray();
        java.util.List<Map<String, Object>> rows = store.rows("InboxSent", row -> String.valueOf(row.get("SENT_BY")).equals(q.get("StaffId")));
        rows.sort((a, b) -> String.valueOf(b.get("VIRTUAL_MAIL_SENT_DATE")).compareTo(String.valueOf(a.get("VIRTUAL_MAIL_SENT_DATE"))));
        for (Map<String, Object> row : rows) {
            JSONObject sent = Store.copy(row);
            sent.put("STUDENT_FNAME", store.find("Students", "STUDENT_ID", String.valueOf(row.get("STUDENT_ID"))).get("STUDENT_FNAME"));
            String className = String.valueOf(store.find("ClassList", "CLASS_ID", String.valueOf(row.get("CLASS_ID"))).get("CLASS_NAME"));
            sent.put("CLASS_NAME", className);
            sent.put("CLASS_SECTION", className.substring(className.lastIndexOf(' ') + 1));
            list.add(sent);
        }
        JSONObject out = new JSONObject();
        out.put("InboxSentList", list);
        return out;
    }

    /**
     * Logs a message as delivered (no SMS goes out) in the delivery log, SmsDelivery: who it went
     * to and their number, how many it reached, the text, the class, the sender and the endpoint
     * that sent it, dated now.
     */
    @SuppressWarnings("unchecked")
    private void deliver(Object messageId, Object text, Object studentId, Object sendTo, Object number, int count,
                         Object classId, String adminId, String action) {
        JSONObject row = new JSONObject();
        row.put("SMS_LOG_ID", nextId("SmsDelivery", "SMS_LOG_ID"));
        row.put("MESSAGE_ID", messageId);
        row.put("STUDENT_ID", studentId);
        row.put("SMS_SEND_TO", sendTo);
        row.put("SMS_NUMBER", number);
        row.put("SMS_SEND_COUNT", String.valueOf(count));
        row.put("SMS_MESSAGE", text);
        row.put("CLASS_ID", classId);
        row.put("CLASS_NAME", classId.equals("") ? "" : store.find("ClassList", "CLASS_ID", String.valueOf(classId)).get("CLASS_NAME"));
        row.put("SMS_DATE", now());
        row.put("SMS_DELIVERY_STATUS", "Delivered");
        row.put("SMS_STATUS", "1");
        row.put("ADMIN_ID", adminId);
        row.put("SMS_ACTION_CALL", action);
        row.put("SMS_PUSH_ID", "");
        store.table("SmsDelivery").add(row);
    }

    /**
     * Sends template MESSAGE_ID of the table to the parent of the posted STUDENT_ID, from ADMIN_ID:
     * one delivery row, to the guardian. RESULT "SUCCESS"; "FAILED" for an unknown template or
     * student, or when that template already went to that student.
     */
    @SuppressWarnings("unchecked")
    private Object sendMessageToParent(String table, String action, Map<String, String> q) {
        String messageId = q.getOrDefault("MESSAGE_ID", "");
        String studentId = q.getOrDefault("STUDENT_ID", "");
        Map<String, Object> message = message(table, messageId);
        Map<String, Object> student = store.find("Students", "STUDENT_ID", studentId);
        boolean sent = !store.rows("SmsDelivery", row -> messageId.equals(String.valueOf(row.get("MESSAGE_ID")))
                && studentId.equals(String.valueOf(row.get("STUDENT_ID")))).isEmpty();
        JSONObject out = new JSONObject();
        if (message == null || student == null || sent) {
            out.put("RESULT", "FAILED");
            return out;
        }
        deliver(messageId, message.get("MESSAGE_CONTENT"), studentId, student.get("STUDENT_GUARDIAN_NAME"),
                student.get("STUDENT_GUARDIAN_NUMBER"), 1, student.get("CLASS_ID"), q.getOrDefault("ADMIN_ID", ""), action);
        out.put("RESULT", "SUCCESS");
        return out;
    }

    /**
     * Sends template MessageId of the table to the students of ClassId in AccademicId, from
     * AdminId: one delivery row for the class, counting them. RESULT "SUCCESS"; "FAILED" for an
     * unknown template or no students.
     */
    @SuppressWarnings("unchecked")
    private Object sendMessageToClass(String table, String action, Map<String, String> q) {
        Map<String, Object> message = store.find(table, "MESSAGE_ID", q.getOrDefault("MessageId", ""));
        java.util.List<Map<String, Object>> students = studentsOf(q.get("ClassId"), q.get("AccademicId"));
        JSONObject out = new JSONObject();
        if (message == null || students.isEmpty()) {
            out.put("RESULT", "FAILED");
            return out;
        }
        String className = String.valueOf(store.find("ClassList", "CLASS_ID", q.get("ClassId")).get("CLASS_NAME"));
        deliver(message.get("MESSAGE_ID"), message.get("MESSAGE_CONTENT"), "", className, "", students.size(),
                q.get("ClassId"), q.getOrDefault("AdminId", ""), action);
        out.put("RESULT", "SUCCESS");
        return out;
    }

    /** The delivery log's rows StaffId sent, newest first. Date, ClassId and MobileNo come as "0" (any). */
    @SuppressWarnings("unchecked")
    private Object deliveryReport(String staffId) {
        java.util.List<Map<String, Object>> rows = store.rows("SmsDelivery", row -> String.valueOf(row.get("ADMIN_ID")).equals(staffId));
        rows.sort((a, b) -> String.valueOf(b.get("SMS_DATE")).compareTo(String.valueOf(a.get("SMS_DATE"))));
        JSONObject out = new JSONObject();
        out.put("SmsDeliveryList", rows);
        return out;
    }

    /**
     * The keys of a mark row of the scheme that hold the sheet's limits (the same for every
     * student of a year, class, exam and subject) and those that hold one student's marks.
     */
    private static String[][] markKeys(String scheme) {
        if (scheme.equals("MarkDon")) {
            return new String[][]{{"PASS_MARK_THEORY", "OUTOFF_MARK_THEORY", "PASS_MARK_INTERNAL", "OUTOFF_MARK_INTERNAL"},
                    {"TOTAL_MARK_THEORY", "TOTAL_MARK_INTERNAL", "MARK_GRADE"}};
        }
        if (scheme.startsWith("MarkMsp")) {
            // the MSPS registers: a written mark and CE parts (LP/UP sends three, HS four)
            return new String[][]{{"PASS_MARK", "OUTOFF_MARK", "PASS_MARK_CE", "OUTOFF_MARK_CE"},
                    {"TOTAL_MARK", "TOTAL_MARK_CE_1", "TOTAL_MARK_CE_2", "TOTAL_MARK_CE_3", "TOTAL_MARK_CE_4", "MARK_GRADE"}};
        }
        return new String[][]{{"PASS_MARK", "OUTOFF_MARK"}, {"TOTAL_MARK", "MARK_GRADE"}};
    }

    /** Whether the stored mark row is of the scheme's sheet for AccademicId, ClassId, ExamId, SubjectId. */
    private static boolean ofSheet(Map<String, Object> mark, String scheme, Map<String, String> q) {
        return scheme.equals(mark.get("SCHEME")) && String.valueOf(mark.get("ACCADEMIC_ID")).equals(q.get("AccademicId"))
                && String.valueOf(mark.get("CLASS_ID")).equals(q.get("ClassId"))
                && String.valueOf(mark.get("EXAM_ID")).equals(q.get("ExamId"))
                && String.valueOf(mark.get("SUBJECT_ID")).equals(q.get("SubjectId"));
    }

    /** The students of the class in the year, by roll number. */
    private java.util.List<Map<String, Object>> classStudents(String accademicId, String classId) {
        java.util.List<Map<String, Object>> students = studentsOf(classId, accademicId);
        students.sort(java.util.Comparator.comparingInt(row -> Integer.parseInt(String.valueOf(row.get("STUDENT_ROLL_NUMBER")))));
        return students;
    }

    /**
     * The mark sheet of the scheme for AccademicId, ClassId, ExamId, SubjectId: a row per student
     * of the class by roll number, with the sheet's limits as last stored (on every row) and the
     * student's marks, "N" where none is stored.
     */
    @SuppressWarnings("unchecked")
    private Object searchMarks(String scheme, Map<String, String> q) {
        java.util.List<Map<String, Object>> sheet = store.rows("Marks", mark -> ofSheet(mark, scheme, q));
        Map<String, Object> limits = sheet.isEmpty() ? new HashMap<>() : sheet.get(sheet.size() - 1);
        Map<String, Object> classRow = store.find("ClassList", "CLASS_ID", q.getOrDefault("ClassId", ""));
        Map<String, Object> year = store.find("AccademicDetails", "ACCADEMIC_ID", q.getOrDefault("AccademicId", ""));
        String[][] keys = markKeys(scheme);
        JSONArray list = new JSONArray();
        for (Map<String, Object> student : classStudents(q.get("AccademicId"), q.get("ClassId"))) {
            Map<String, Object> mark = sheet.stream().filter(m -> String.valueOf(m.get("STUDENT_ID")).equals(student.get("STUDENT_ID")))
                    .findFirst().orElse(new HashMap<>());
            JSONObject row = new JSONObject();
            for (String key : new String[]{"STUDENT_ID", "STUDENT_ROLL_NUMBER", "STUDENT_FNAME", "CLASS_ID"}) {
                row.put(key, student.get(key));
            }
            row.put("CLASS_NAME", classRow.get("CLASS_NAME"));
            row.put("ACCADEMIC_TIME", year.get("ACCADEMIC_TIME"));
            row.put("EXAM_ID", q.get("ExamId"));
            for (String key : keys[0]) {
                row.put(key, limits.getOrDefault(key, "N"));
            }
            for (String key : keys[1]) {
                row.put(key, mark.getOrDefault(key, "N"));
            }
            row.put("TOTAL_GRADE", mark.getOrDefault("MARK_GRADE", "N"));
            row.put("MARK_ID", mark.getOrDefault("MARK_ID", "N"));
            list.add(row);
        }
        JSONObject out = new JSONObject();
        out.put("Marks", list);
        return out;
    }

    /**
     * Stores the mark row sent (every key as sent) in the scheme, replacing the student's earlier
     * one of that sheet. The student is STUDENT_ID, else the one of CLASS_ID and ACCADEMIC_ID with
     * STUDENT_ROLL_NUMBER; RESULT "FAILED" when there is no such student in the class.
     */
    @SuppressWarnings("unchecked")
    private Object markAdd(String scheme, Map<String, String> q) {
        String studentId = q.getOrDefault("STUDENT_ID", "");
        Map<String, Object> student = null;
        for (Map<String, Object> row : store.table("Students")) {
            boolean same = studentId.isEmpty() || studentId.equals("null")
                    ? String.valueOf(row.get("STUDENT_ROLL_NUMBER")).equals(q.get("STUDENT_ROLL_NUMBER"))
                            && String.valueOf(row.get("ACCADEMIC_ID")).equals(q.get("ACCADEMIC_ID"))
                    : String.valueOf(row.get("STUDENT_ID")).equals(studentId);
            if (same && String.valueOf(row.get("CLASS_ID")).equals(q.get("CLASS_ID"))) {
                student = row;
            }
        }
        JSONObject out = new JSONObject();
        if (student == null) {
            out.put("RESULT", "FAILED");
            return out;
        }
        JSONObject mark = new JSONObject();
        mark.putAll(q);
        mark.put("SCHEME", scheme);
        mark.put("STUDENT_ID", student.get("STUDENT_ID"));
        mark.put("STUDENT_ROLL_NUMBER", student.get("STUDENT_ROLL_NUMBER"));
        Map<String, String> sheet = sheetOf(mark);
        mark.put("MARK_ID", markId(scheme, sheet, mark.get("STUDENT_ID")));
        store.table("Marks").removeIf(m -> ofSheet(m, scheme, sheet) && m.get("STUDENT_ID").equals(mark.get("STUDENT_ID")));
        store.table("Marks").add(mark);
        out.put("RESULT", "SUCCESS");
        return out;
    }

    /** The sheet query (AccademicId, ClassId, ExamId, SubjectId) a mark row belongs to. */
    private static Map<String, String> sheetOf(Map<String, Object> mark) {
        Map<String, String> sheet = new HashMap<>();
        sheet.put("AccademicId", String.valueOf(mark.get("ACCADEMIC_ID")));
        sheet.put("ClassId", String.valueOf(mark.get("CLASS_ID")));
        sheet.put("ExamId", String.valueOf(mark.get("EXAM_ID")));
        sheet.put("SubjectId", String.valueOf(mark.get("SUBJECT_ID")));
        return sheet;
    }

    /**
     * Removes StudentId's mark from the scheme's sheet of AccademicId, ClassId, ExamId, SubjectId;
     * RESULT "DELETED", or "FAILED" when there was none.
     */
    @SuppressWarnings("unchecked")
    private Object deleteMark(String scheme, Map<String, String> q) {
        boolean removed = store.table("Marks").removeIf(m -> ofSheet(m, scheme, q)
                && String.valueOf(m.get("STUDENT_ID")).equals(q.get("StudentId")));
        JSONObject out = new JSONObject();
        out.put("RESULT", removed ? "DELETED" : "FAILED");
        return out;
    }

    /**
     * The subjects of ClassId and its students by roll number: those of AccademicId, or of the
     * latest year when it comes empty (the class can be picked before the year).
     */
    @SuppressWarnings("unchecked")
    private Object loadSubjectsStudents(Map<String, String> q) {
        String year = q.getOrDefault("AccademicId", "");
        if (year.isEmpty()) {
            for (Map<String, Object> row : store.table("AccademicDetails")) {
                String id = String.valueOf(row.get("ACCADEMIC_ID"));
                year = year.isEmpty() || Integer.parseInt(id) > Integer.parseInt(year) ? id : year;
            }
        }
        JSONArray subjects = new JSONArray();
        for (Map<String, Object> subject : store.rows("Subjects", row -> String.valueOf(row.get("CLASS_ID")).equals(q.get("ClassId")))) {
            JSONObject row = new JSONObject();
            row.put("SUBJECT_ID", subject.get("SUBJECT_ID"));
            row.put("SUBJECT_NAME", subject.get("SUBJECT_NAME"));
            subjects.add(row);
        }
        JSONArray students = new JSONArray();
        for (Map<String, Object> student : classStudents(year, q.get("ClassId"))) {
            JSONObject row = new JSONObject();
            for (String key : new String[]{"STUDENT_ID", "STUDENT_FNAME", "STUDENT_ROLL_NUMBER"}) {
                row.put(key, student.get(key));
            }
            students.add(row);
        }
        JSONObject out = new JSONObject();
        out.put("Subjects", subjects);
        out.put("Students", students);
        return out;
    }

    /**
     * Sends each student of ClassId in AccademicId who has marks of ExamId in the scheme their
     * report: no SMS gateway here, so each report is recorded in SentReports, addressed to the
     * parent's mobile number (STUDENT_GUARDIAN_NUMBER), with the student, the exam and each
     * subject's marks. RESULT "SUCCESS" when any is recorded, else "FAILED".
     */
    @SuppressWarnings("unchecked")
    private Object sendMarks(String scheme, Map<String, String> q) {
        Map<String, Object> exam = store.find("Exams", "EXAM_ID", q.getOrDefault("ExamId", ""));
        String[] markKeys = markKeys(scheme)[1];
        int sent = 0;
        for (Map<String, Object> student : classStudents(q.get("AccademicId"), q.get("ClassId"))) {
            JSONArray marks = new JSONArray();
            for (Map<String, Object> subject : store.table("Subjects")) {
                for (Map<String, Object> mark : store.rows("Marks", m -> scheme.equals(m.get("SCHEME"))
                        && String.valueOf(m.get("ACCADEMIC_ID")).equals(q.get("AccademicId"))
                        && String.valueOf(m.get("CLASS_ID")).equals(q.get("ClassId"))
                        && String.valueOf(m.get("EXAM_ID")).equals(q.get("ExamId"))
                        && String.valueOf(m.get("SUBJECT_ID")).equals(subject.get("SUBJECT_ID"))
                        && String.valueOf(m.get("STUDENT_ID")).equals(student.get("STUDENT_ID")))) {
                    JSONObject line = new JSONObject();
                    line.put("SUBJECT_NAME", subject.get("SUBJECT_NAME"));
                    for (String key : markKeys) {
                        if (!key.equals("MARK_GRADE") && mark.containsKey(key)) {
                            line.put(key, mark.get(key));
                        }
                    }
                    marks.add(line);
                }
            }
            if (!marks.isEmpty()) {
                JSONObject report = new JSONObject();
                report.put("SCHEME", scheme);
                report.put("MOBILE_NUMBER", student.get("STUDENT_GUARDIAN_NUMBER"));
                report.put("STUDENT_ID", student.get("STUDENT_ID"));
                report.put("STUDENT_FNAME", student.get("STUDENT_FNAME"));
                report.put("EXAM_ID", exam.get("EXAM_ID"));
                report.put("EXAM_NAME", exam.get("EXAM_NAME"));
                report.put("MARKS", marks);
                store.table("SentReports").add(report);
                sent++;
            }
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", sent > 0 ? "SUCCESS" : "FAILED");
        return out;
    }

    /** The meetings that pass each filter given (an empty one, and MEETING_STATUS "-1", filters nothing). */
    @SuppressWarnings("unchecked")
    private Object zoomList(Map<String, String> q) {
        String year = q.getOrDefault("ACCADEMIC_ID", "");
        String classId = q.getOrDefault("CLASS_ID", "");
        String title = q.getOrDefault("MEETING_TITLE", "");
        // The screen sends the day as yyyy/MM/dd; meetings keep yyyy-MM-ddTHH:mm:ss.
        String day = q.getOrDefault("MEETING_STATR_DATE", "").replace('/', '-');
        String status = q.getOrDefault("MEETING_STATUS", "");
        JSONObject out = new JSONObject();
        out.put("ZoomList", store.rows("ZoomMeetings", row -> (year.isEmpty() || year.equals(row.get("ACCADEMIC_ID")))
                && (classId.isEmpty() || classId.equals(row.get("CLASS_ID")))
                && String.valueOf(row.get("MEETING_TITLE")).contains(title)
                && (day.isEmpty() || String.valueOf(row.get("MEETING_STATR_DATE")).startsWith(day + "T"))
                && (status.isEmpty() || status.equals("-1") || status.equals(row.get("MEETING_STATUS")))));
        return out;
    }

    /**
     * Schedules a meeting (id null) or rewrites meeting id with the form's values, the day sent as
     * yyyy/MM/dd; RESULT "1", or "0" when another meeting has that MEETING_ID or there is no meeting id.
     */
    @SuppressWarnings("unchecked")
    private Object zoomSave(String id, Map<String, String> q) {
        JSONObject out = new JSONObject();
        Map<String, Object> meeting = id == null ? new JSONObject() : store.find("ZoomMeetings", "Z_MEETING_ID", id);
        boolean taken = !store.rows("ZoomMeetings", row -> row != meeting
                && String.valueOf(row.get("MEETING_ID")).equals(q.get("MEETING_ID"))).isEmpty();
        if (meeting == null || taken) {
            out.put("RESULT", "0");
            return out;
        }
        for (String key : new String[]{"ACCADEMIC_ID", "CLASS_ID", "MEETING_TITLE", "MEETING_ID", "MEETING_PASSWORD",
                "MEETING_LINK", "MEETING_STATUS"}) {
            meeting.put(key, q.getOrDefault(key, ""));
        }
        meeting.put("MEETING_STATR_DATE", q.getOrDefault("MEETING_STATR_DATE", "").replace('/', '-') + "T00:00:00");
        if (id == null) {
            meeting.put("Z_MEETING_ID", nextId("ZoomMeetings", "Z_MEETING_ID"));
            meeting.put("CREATED_BY", q.getOrDefault("CREATED_BY", ""));
            meeting.put("CREATED_DATE", now());
            store.table("ZoomMeetings").add(meeting);
        }
        out.put("RESULT", "1");
        return out;
    }

    /** Sets meeting ZmeetingId's MEETING_STATUS to MeetingStatus; RESULT "0", or "1" when there is no such meeting. */
    @SuppressWarnings("unchecked")
    private Object zoomStatusUpdate(Map<String, String> q) {
        Map<String, Object> meeting = store.find("ZoomMeetings", "Z_MEETING_ID", q.getOrDefault("ZmeetingId", ""));
        if (meeting != null) {
            meeting.put("MEETING_STATUS", q.getOrDefault("MeetingStatus", ""));
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", meeting == null ? "1" : "0");
        return out;
    }

    /** Deletes meeting ZmeetingId and its joins; RESULT "0", or "1" when there is no such meeting. */
    @SuppressWarnings("unchecked")
    private Object zoomDrop(Map<String, String> q) {
        String id = q.getOrDefault("ZmeetingId", "");
        boolean dropped = store.table("ZoomMeetings").removeIf(row -> id.equals(row.get("Z_MEETING_ID")));
        store.table("ZoomJoins").removeIf(row -> id.equals(row.get("Z_MEETING_ID")));
        JSONObject out = new JSONObject();
        out.put("RESULT", dropped ? "0" : "1");
        return out;
    }

    /** Each time a student joined meeting ZmeetingId, in order, with the student's name, roll number and class. */
    @SuppressWarnings("unchecked")
    private Object zoomReport(Map<String, String> q) {
        JSONArray list = new JSONArray();
        for (Map<String, Object> join : store.rows("ZoomJoins", row -> String.valueOf(row.get("Z_MEETING_ID")).equals(q.get("ZmeetingId")))) {
            Map<String, Object> student = store.find("Students", "STUDENT_ID", String.valueOf(join.get("STUDENT_ID")));
            JSONObject row = new JSONObject();
            row.put("STUDENT_NAME", student.get("STUDENT_FNAME"));
            row.put("STUDENT_ROLL_NUMBER", student.get("STUDENT_ROLL_NUMBER"));
            row.put("CLASS_NAME", store.find("ClassList", "CLASS_ID", String.valueOf(student.get("CLASS_ID"))).get("CLASS_NAME"));
            row.put("JOIN_DATE", join.get("JOIN_DATE"));
            list.add(row);
        }
        list.sort(java.util.Comparator.comparing(row -> String.valueOf(((Map<String, Object>) row).get("JOIN_DATE"))));
        JSONObject out = new JSONObject();
        out.put("ZoomReport", list);
        return out;
    }

    /** The material with its class, year and subject names and its number of files, as the lists read it. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> materialRow(Map<String, Object> material) {
        Map<String, Object> out = Store.copy(material);
        Object id = material.get("STUDY_METERIAL_ID");
        out.put("CLASS_NAME", store.find("ClassList", "CLASS_ID", String.valueOf(material.get("CLASS_ID"))).get("CLASS_NAME"));
        out.put("ACCADEMIC_TIME", store.find("AccademicDetails", "ACCADEMIC_ID", String.valueOf(material.get("ACCADEMIC_ID"))).get("ACCADEMIC_TIME"));
        out.put("SUBJECT_NAME", store.find("Subjects", "SUBJECT_ID", String.valueOf(material.get("SUBJECT_ID"))).get("SUBJECT_NAME"));
        out.put("TOTAL_FILE", String.valueOf(store.rows("StudyMaterialFiles", row -> id.equals(row.get("STUDY_METERIAL_ID"))).size()));
        return out;
    }

    /** The materials of AccademicId, ClassId and SubjectId. */
    @SuppressWarnings("unchecked")
    private Object studyMaterialGet(Map<String, String> q) {
        java.util.List<Map<String, Object>> list = store.rows("StudyMaterials", row -> row.get("ACCADEMIC_ID").equals(q.get("AccademicId"))
                && row.get("CLASS_ID").equals(q.get("ClassId")) && row.get("SUBJECT_ID").equals(q.get("SubjectId")));
        list.replaceAll(this::materialRow);
        JSONObject out = new JSONObject();
        out.put("MaterialList", list);
        return out;
    }

    /**
     * Stores a new material (id null), dated now, by ADMIN_ID, or rewrites material id with the
     * form's year, class, subject, title and description; RESULT "SUCCESS", or "FAIL" for an unknown id.
     */
    @SuppressWarnings("unchecked")
    private Object studyMaterialSave(String id, Map<String, String> q) {
        Map<String, Object> material = id == null ? new JSONObject() : store.find("StudyMaterials", "STUDY_METERIAL_ID", id);
        JSONObject out = new JSONObject();
        out.put("RESULT", material == null ? "FAIL" : "SUCCESS");
        if (material == null) {
            return out;
        }
        for (String key : new String[]{"ACCADEMIC_ID", "CLASS_ID", "SUBJECT_ID", "STUDY_METERIAL_TITLE", "STUDY_METERIAL_DESCRIPTION"}) {
            material.put(key, q.getOrDefault(key, ""));
        }
        if (id == null) {
            material.put("STUDY_METERIAL_ID", nextId("StudyMaterials", "STUDY_METERIAL_ID"));
            material.put("STUDY_METERIAL_FILE", "");
            material.put("STUDY_METERIAL_STATUS", "1");
            material.put("ADMIN_ID", q.getOrDefault("ADMIN_ID", ""));
            material.put("CREATED_BY", q.getOrDefault("ADMIN_ID", ""));
            material.put("STUDY_METERIAL_DATE", now());
            store.table("StudyMaterials").add(material);
        }
        return out;
    }

    /** Deletes material MaterialId with its files and their downloads; RESULT "1", or "0" when there is no such material. */
    @SuppressWarnings("unchecked")
    private Object materialDrop(Map<String, String> q) {
        String id = q.getOrDefault("MaterialId", "");
        java.util.Set<Object> files = new java.util.HashSet<>();
        for (Map<String, Object> file : store.rows("StudyMaterialFiles", row -> id.equals(row.get("STUDY_METERIAL_ID")))) {
            files.add(file.get("STUDY_METERIAL_FILE_ID"));
        }
        boolean dropped = store.table("StudyMaterials").removeIf(row -> id.equals(row.get("STUDY_METERIAL_ID")));
        store.table("StudyMaterialFiles").removeIf(row -> id.equals(row.get("STUDY_METERIAL_ID")));
        store.table("StudyMaterialDownloads").removeIf(row -> files.contains(row.get("STUDY_METERIAL_FILE_ID")));
        JSONObject out = new JSONObject();
        out.put("RESULT", dropped ? "1" : "0");
        return out;
    }

    /** Material MaterialId as the list gives it, and its files; neither when there is no such material. */
    @SuppressWarnings("unchecked")
    private Object studyMaterialGetById(Map<String, String> q) {
        String id = q.getOrDefault("MaterialId", "");
        Map<String, Object> material = store.find("StudyMaterials", "STUDY_METERIAL_ID", id);
        JSONObject out = new JSONObject();
        if (material != null) {
            out.put("MaterialDetails", materialRow(material));
            out.put("MaterialFileList", store.rows("StudyMaterialFiles", row -> id.equals(row.get("STUDY_METERIAL_ID"))));
        }
        return out;
    }

    /**
     * One row per student who downloaded any of the given files, in the order of their first
     * download: the student, the first download's id and date, the latest date (the first again
     * when there was one download) and the number of downloads.
     */
    @SuppressWarnings("unchecked")
    private JSONArray downloaders(java.util.Set<Object> files) {
        Map<Object, JSONObject> byStudent = new java.util.LinkedHashMap<>();
        java.util.List<Map<String, Object>> downloads = store.rows("StudyMaterialDownloads", row -> files.contains(row.get("STUDY_METERIAL_FILE_ID")));
        downloads.sort(java.util.Comparator.comparing(row -> String.valueOf(row.get("DOWNLOAD_DATE"))));
        for (Map<String, Object> download : downloads) {
            JSONObject row = byStudent.get(download.get("STUDENT_ID"));
            if (row == null) {
                Map<String, Object> student = store.find("Students", "STUDENT_ID", String.valueOf(download.get("STUDENT_ID")));
                row = new JSONObject();
                row.put("STUDENT_ID", student.get("STUDENT_ID"));
                row.put("STUDENT_ROLL_NUMBER", student.get("STUDENT_ROLL_NUMBER"));
                row.put("ADMISSION_NUMBER", student.getOrDefault("ADMISSION_NUMBER", ""));
                row.put("STUDENT_NAME", student.get("STUDENT_FNAME"));
                row.put("CLASS_NAME", store.find("ClassList", "CLASS_ID", String.valueOf(student.get("CLASS_ID"))).get("CLASS_NAME"));
                row.put("STUDY_METERIAL_DOWNLOAD_ID", download.get("STUDY_METERIAL_DOWNLOAD_ID"));
                row.put("STUDY_METERIAL_DATE", download.get("DOWNLOAD_DATE"));
                row.put("DOWNLOAD_COUNT", "0");
                byStudent.put(download.get("STUDENT_ID"), row);
            }
            row.put("RECENT_DATE", download.get("DOWNLOAD_DATE"));
            row.put("DOWNLOAD_COUNT", String.valueOf(Integer.parseInt((String) row.get("DOWNLOAD_COUNT")) + 1));
        }
        JSONArray list = new JSONArray();
        list.addAll(byStudent.values());
        return list;
    }

    /**
     * The students who downloaded file FileId of material StudyMaterialId, with the material's and
     * the file's titles. A material belongs to one year, so AccademicId narrows nothing.
     */
    @SuppressWarnings("unchecked")
    private Object materialDownloadReport(Map<String, String> q) {
        Map<String, Object> file = store.find("StudyMaterialFiles", "STUDY_METERIAL_FILE_ID", q.getOrDefault("FileId", ""));
        JSONArray list = new JSONArray();
        if (file != null && String.valueOf(file.get("STUDY_METERIAL_ID")).equals(q.get("StudyMaterialId"))) {
            Map<String, Object> material = store.find("StudyMaterials", "STUDY_METERIAL_ID", q.get("StudyMaterialId"));
            for (Object row : downloaders(java.util.Collections.singleton(file.get("STUDY_METERIAL_FILE_ID")))) {
                ((JSONObject) row).put("STUDY_METERIAL_TITLE", material.get("STUDY_METERIAL_TITLE"));
                ((JSONObject) row).put("FILE_TITLE", file.get("FILE_TITLE"));
                list.add(row);
            }
        }
        JSONObject out = new JSONObject();
        out.put("MaterialReport", list);
        return out;
    }

    /** The students who downloaded any file of material MaterialId, with their download counts; AccademicId narrows nothing. */
    @SuppressWarnings("unchecked")
    private Object materialDownloadList(Map<String, String> q) {
        String id = q.getOrDefault("MaterialId", "");
        Map<String, Object> material = store.find("StudyMaterials", "STUDY_METERIAL_ID", id);
        java.util.Set<Object> files = new java.util.HashSet<>();
        for (Map<String, Object> file : store.rows("StudyMaterialFiles", row -> id.equals(row.get("STUDY_METERIAL_ID")))) {
            files.add(file.get("STUDY_METERIAL_FILE_ID"));
        }
        JSONArray list = downloaders(files);
        for (Object row : list) {
            ((JSONObject) row).put("STUDY_METERIAL_TITLE", material.get("STUDY_METERIAL_TITLE"));
        }
        JSONObject out = new JSONObject();
        out.put("DownLoadReports", list);
        return out;
    }

    /** The sum of the marks (whole or decimal), written without a needless ".0". */
    private static String sum(List<Object> marks) {
        java.math.BigDecimal total = java.math.BigDecimal.ZERO;
        for (Object mark : marks) {
            String text = String.valueOf(mark).trim();
            total = total.add(new java.math.BigDecimal(text.isEmpty() ? "0" : text));
        }
        return total.stripTrailingZeros().toPlainString();
    }

    /** The attempt's answers, one per question it was given. */
    private List<Map<String, Object>> dAnswers(Object attemptId) {
        return store.rows("OnlineDExamAnswers", row -> row.get("EXAM_ATTEMPT_ID").equals(attemptId));
    }

    /**
     * A descriptive exam's details with its question count and total marks, and its attempts, each
     * with the answered count and the sum of its marks; no END_TIME while an attempt is ongoing.
     */
    @SuppressWarnings("unchecked")
    private Object onlineDExamResult(Map<String, String> q) {
        String examId = q.getOrDefault("ExamId", "");
        Map<String, Object> exam = store.find("OnlineDExams", "EXAM_ID", examId);
        JSONArray details = new JSONArray();
        JSONArray attendees = new JSONArray();
        if (exam != null) {
            List<Map<String, Object>> questions = store.rows("OnlineDExamQuestions", row -> examId.equals(row.get("EXAM_ID")));
            List<Object> questionMarks = new java.util.ArrayList<>();
            questions.forEach(question -> questionMarks.add(question.get("QUESTION_MARK")));
            String totalMark = sum(questionMarks);
            JSONObject detail = examWithNames(exam);
            detail.put("TOTAL_QUESTION", String.valueOf(questions.size()));
            detail.put("TOTAL_QUESTION_MARK", totalMark);
            detail.put("CREATED_BY", exam.get("ADMIN_ID"));
            details.add(detail);
            for (Map<String, Object> attempt : store.rows("OnlineDExamAttempts", row -> examId.equals(row.get("EXAM_ID")))) {
                JSONObject row = Store.copy(attempt);
                List<Object> marks = new java.util.ArrayList<>();
                int answered = 0;
                for (Map<String, Object> answer : dAnswers(attempt.get("EXAM_ATTEMPT_ID"))) {
                    answered += String.valueOf(answer.get("STUDENT_ANSWER")).trim().isEmpty() ? 0 : 1;
                    marks.add(answer.get("ANSWER_MARK"));
                }
                row.put("TOTAL_QUESTIONS", String.valueOf(questions.size()));
                row.put("ANSWERED_QUESTIONS", String.valueOf(answered));
                row.put("TOTAL_ANSWER_MARK", sum(marks));
                row.put("TOTAL_QUESTION_MARK", totalMark);
                if ("0".equals(attempt.get("IS_SUBMITTED")) && "0".equals(attempt.get("IS_AUTO_ENDED"))) {
                    row.put("END_TIME", null);
                }
                row.put("EXAM_DURATION", exam.get("EXAM_DURATION"));
                row.put("EXAM_NAME", exam.get("EXAM_NAME"));
                row.put("STUDENT_NAME", store.find("Students", "STUDENT_ID", String.valueOf(attempt.get("STUDENT_ID"))).get("STUDENT_FNAME"));
                attendees.add(row);
            }
        }
        JSONObject out = new JSONObject();
        out.put("OnlineExamDetails", details);
        out.put("OnlineExamAttendees", attendees);
        return out;
    }

    /** The attempt ExamAttemptId's answers, in question order, each with its question and the question's mark. */
    @SuppressWarnings("unchecked")
    private Object goToCorrectionList(Map<String, String> q) {
        String attemptId = q.getOrDefault("ExamAttemptId", "");
        List<Map<String, Object>> answers = dAnswers(attemptId);
        JSONArray list = new JSONArray();
        for (Map<String, Object> question : store.rows("OnlineDExamQuestions", row -> String.valueOf(row.get("EXAM_ID")).equals(q.get("ExamId")))) {
            for (Map<String, Object> answer : answers) {
                if (answer.get("QUESTION_ID").equals(question.get("QUESTION_ID"))) {
                    JSONObject row = new JSONObject();
                    row.put("ANSWER_ID", answer.get("ANSWER_ID"));
                    row.put("QUESTION", question.get("QUESTION"));
                    row.put("QUESTION_MARK", question.get("QUESTION_MARK"));
                    row.put("STUDENT_ANSWER", answer.get("STUDENT_ANSWER"));
                    row.put("ANSWER_MARK", answer.get("ANSWER_MARK"));
                    list.add(row);
                }
            }
        }
        JSONObject out = new JSONObject();
        out.put("CorrectionList", list);
        return out;
    }

    /**
     * Stores the marks of EXAM_ATTEMPT_ID's answers (MARKS: a JSON list of ANSWER_ID and
     * ANSWER_MARK) and marks the attempt corrected (status "1"): RESULT "OK", or "FAIL" for an
     * unknown attempt or marks that don't read.
     */
    @SuppressWarnings("unchecked")
    private Object correctionUpdate(Map<String, String> q) {
        JSONObject out = new JSONObject();
        Map<String, Object> attempt = store.find("OnlineDExamAttempts", "EXAM_ATTEMPT_ID", q.getOrDefault("EXAM_ATTEMPT_ID", ""));
        Object marks = org.json.simple.JSONValue.parse(q.getOrDefault("MARKS", ""));
        if (attempt == null || !(marks instanceof JSONArray)) {
            out.put("RESULT", "FAIL");
            return out;
        }
        List<Map<String, Object>> answers = dAnswers(attempt.get("EXAM_ATTEMPT_ID"));
        for (Object item : (JSONArray) marks) {
            Map<String, Object> mark = (Map<String, Object>) item;
            for (Map<String, Object> answer : answers) {
                if (String.valueOf(answer.get("ANSWER_ID")).equals(String.valueOf(mark.get("ANSWER_ID")))) {
                    answer.put("ANSWER_MARK", String.valueOf(mark.get("ANSWER_MARK")));
                }
            }
        }
        attempt.put("EXAM_ATTEMPT_STATUS", "1");
        out.put("RESULT", "OK");
        return out;
    }

    /**
     * Publishes the marks of ExamId's corrected attempts (status "1" to "2"); when none is waiting,
     * takes the published ones back ("2" to "1"). RESULT "OK".
     */
    @SuppressWarnings("unchecked")
    private Object publishMark(Map<String, String> q) {
        List<Map<String, Object>> attempts = store.rows("OnlineDExamAttempts", row -> String.valueOf(row.get("EXAM_ID")).equals(q.get("ExamId")));
        boolean waiting = attempts.stream().anyMatch(attempt -> "1".equals(attempt.get("EXAM_ATTEMPT_STATUS")));
        for (Map<String, Object> attempt : attempts) {
            if (waiting && "1".equals(attempt.get("EXAM_ATTEMPT_STATUS"))) {
                attempt.put("EXAM_ATTEMPT_STATUS", "2");
            } else if (!waiting && "2".equals(attempt.get("EXAM_ATTEMPT_STATUS"))) {
                attempt.put("EXAM_ATTEMPT_STATUS", "1");
            }
        }
        JSONObject out = new JSONObject();
        out.put("RESULT", "OK");
        return out;
    }

    /**
     * A date the assignment screens send, "yyyy/M/d" with or without " hh:mm AM", as the server
     * answers dates, "yyyy-MM-ddTHH:mm:ss"; other text is kept as it came.
     */
    private static String serverDate(String sent) {
        for (String pattern : new String[]{"yyyy/M/d hh:mm a", "yyyy/M/d"}) {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern, java.util.Locale.ENGLISH);
            format.setLenient(false);
            java.text.ParsePosition position = new java.text.ParsePosition(0);
            java.util.Date date = sent == null ? null : format.parse(sent, position);
            if (date != null && position.getIndex() == sent.length()) {
                return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
            }
        }
        return sent;
    }

    /** The files attached to the assignment. */
    private java.util.List<Map<String, Object>> assignmentFiles(Object assignmentId) {
        return store.rows("AssignmentFiles", row -> row.get("ASSIGNMENT_ID").equals(assignmentId));
    }

    /**
     * The assignment with its class, subject and year names, its files' names comma-joined, how
     * many answered it and how many students its class has that year.
     */
    @SuppressWarnings("unchecked")
    private JSONObject assignmentRow(Map<String, Object> assignment) {
        JSONObject out = Store.copy(assignment);
        Object id = assignment.get("ASSIGNMENT_ID");
        out.put("CLASS_NAME", store.find("ClassList", "CLASS_ID", String.valueOf(assignment.get("CLASS_ID"))).get("CLASS_NAME"));
        out.put("SUBJECT_NAME", store.find("Subjects", "SUBJECT_ID", String.valueOf(assignment.get("SUBJECT_ID"))).get("SUBJECT_NAME"));
        out.put("ACCADEMIC_TIME", store.find("AccademicDetails", "ACCADEMIC_ID", String.valueOf(assignment.get("ACCADEMIC_ID"))).get("ACCADEMIC_TIME"));
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Map<String, Object> file : assignmentFiles(id)) {
            names.add(String.valueOf(file.get("ASSIGNMENT_FILE")));
        }
        out.put("ASSIGNMENT_FILE", String.join(",", names));
        out.put("TOTAL_SUBMIT", String.valueOf(store.rows("AssignmentSubmissions", row -> row.get("ASSIGNMENT_ID").equals(id)).size()));
        out.put("TOTAL_STUDENT", String.valueOf(store.rows("Students", row -> row.get("CLASS_ID").equals(assignment.get("CLASS_ID"))
                && row.get("ACCADEMIC_ID").equals(assignment.get("ACCADEMIC_ID"))).size()));
        return out;
    }

    /** The assignments of AccademicId, ClassId and SubjectId. */
    @SuppressWarnings("unchecked")
    private Object assignmentList(Map<String, String> q) {
        JSONArray list = new JSONArray();
        for (Map<String, Object> assignment : store.rows("Assignments", row -> row.get("ACCADEMIC_ID").equals(q.get("AccademicId"))
                && row.get("CLASS_ID").equals(q.get("ClassId")) && row.get("SUBJECT_ID").equals(q.get("SubjectId")))) {
            list.add(assignmentRow(assignment));
        }
        JSONObject out = new JSONObject();
        out.put("AssignmentList", list);
        return out;
    }

    /**
     * Stores a new assignment (add) or the one of ASSIGNMENT_ID from the JSON sent, its dates as
     * the server answers them, and attaches the files named (comma-joined) in ASSIGNMENT_FILE:
     * RESULT "SUCCESS", "EXIST" when another assignment of the class and subject has the name,
     * "FAIL" when there is no such assignment to update.
     */
    @SuppressWarnings("unchecked")
    private Object saveAssignment(Map<String, String> q, boolean add) {
        JSONObject out = new JSONObject();
        Map<String, Object> assignment = add ? new JSONObject() : store.find("Assignments", "ASSIGNMENT_ID", String.valueOf(q.get("ASSIGNMENT_ID")));
        if (assignment == null) {
            out.put("RESULT", "FAIL");
            return out;
        }
        String id = add ? nextId("Assignments", "ASSIGNMENT_ID") : q.get("ASSIGNMENT_ID");
        if (!store.rows("Assignments", row -> row.get("ASSIGNMENT_NAME").equals(q.get("ASSIGNMENT_NAME"))
                && row.get("CLASS_ID").equals(q.get("CLASS_ID")) && row.get("SUBJECT_ID").equals(q.get("SUBJECT_ID"))
                && !row.get("ASSIGNMENT_ID").equals(id)).isEmpty()) {
            out.put("RESULT", "EXIST");
            return out;
        }
        for (String key : new String[]{"ACCADEMIC_ID", "CLASS_ID", "SUBJECT_ID", "ASSIGNMENT_NAME", "ASSIGNMENT_DESCRIPTION",
                "ASSIGNMENT_OUTOFF_MARK", "ADMIN_ID", "STATUS"}) {
            assignment.put(key, q.get(key));
        }
        assignment.put("START_DATE", serverDate(q.get("START_DATE")));
        assignment.put("END_DATE", serverDate(q.get("END_DATE")));
        assignment.put("MODIFIED_DATE", now());
        if (add) {
            assignment.put("ASSIGNMENT_ID", id);
            assignment.put("CREATED_DATE", now());
            store.table("Assignments").add(assignment);
        }
        for (String name : q.getOrDefault("ASSIGNMENT_FILE", "").split(",")) {
            if (!name.isEmpty()) {
                JSONObject file = new JSONObject();
                file.put("ASSIGNMENT_FILE_ID", nextId("AssignmentFiles", "ASSIGNMENT_FILE_ID"));
                file.put("ASSIGNMENT_ID", id);
                file.put("ASSIGNMENT_FILE", name);
                store.table("AssignmentFiles").add(file);
            }
        }
        out.put("RESULT", "SUCCESS");
        return out;
    }

    /** The assignment AssignmentId and its files; no "AssignmentDetails" when there is none. */
    @SuppressWarnings("unchecked")
    private Object assignmentGetById(Map<String, String> q) {
        Map<String, Object> assignment = store.find("Assignments", "ASSIGNMENT_ID", q.getOrDefault("AssignmentId", ""));
        JSONObject out = new JSONObject();
        if (assignment != null) {
            out.put("AssignmentDetails", assignmentRow(assignment));
        }
        out.put("AssignmentFileList", assignmentFiles(q.get("AssignmentId")));
        return out;
    }

    /** Removes the assignment AssignmentId with its files: RESULT "0", or "1" when there is none. */
    private Object assignmentDelete(Map<String, String> q) {
        store.table("AssignmentFiles").removeAll(assignmentFiles(q.get("AssignmentId")));
        return removeRow("Assignments", "ASSIGNMENT_ID", q.get("AssignmentId"));
    }

    /**
     * Stores the file uploaded as STUDY_METERIAL_FILE (its file name the device's path) under
     * AssignmentFile/, named as on the device, with "-2", "-3"... before the extension when that
     * name is taken: RESULT "SUCCESS" and DETAILS the stored name, or RESULT "FAILED".
     */
    @SuppressWarnings("unchecked")
    private Object uploadFiles(Map<String, String> q) {
        JSONObject out = new JSONObject();
        String path = q.get("STUDY_METERIAL_FILE");
        String content = q.get("STUDY_METERIAL_FILE" + SchoolServer.CONTENT);
        if (path == null || content == null) {
            out.put("RESULT", "FAILED");
            out.put("DETAILS", "");
            return out;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.');
        String stored = name;
        for (int n = 2; store.file("AssignmentFile/" + stored) != null; n++) {
            stored = name.substring(0, dot) + "-" + n + name.substring(dot);
        }
        store.putFile("AssignmentFile/" + stored, content.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        out.put("RESULT", "SUCCESS");
        out.put("DETAILS", stored);
        return out;
    }

    /** The student of the submission's name. */
    private Object studentName(Map<String, Object> submission) {
        return store.find("Students", "STUDENT_ID", String.valueOf(submission.get("STUDENT_ID"))).get("STUDENT_FNAME");
    }

    /** The assignment AssignmentId with its files, and who answered it, when, with how many files. */
    @SuppressWarnings("unchecked")
    private Object assignmentSubmissionList(Map<String, String> q) {
        Map<String, Object> assignment = store.find("Assignments", "ASSIGNMENT_ID", q.getOrDefault("AssignmentId", ""));
        JSONObject out = new JSONObject();
        if (assignment == null) {
            return out;
        }
        out.put("AssignmentDetails", assignmentRow(assignment));
        out.put("StaffAttachmentList", assignmentFiles(assignment.get("ASSIGNMENT_ID")));
        JSONArray submitted = new JSONArray();
        for (Map<String, Object> submission : store.rows("AssignmentSubmissions", row -> row.get("ASSIGNMENT_ID").equals(assignment.get("ASSIGNMENT_ID")))) {
            JSONObject row = Store.copy(submission);
            row.put("ACCADEMIC_ID", assignment.get("ACCADEMIC_ID"));
            row.put("CLASS_ID", assignment.get("CLASS_ID"));
            row.put("STUDENT_NAME", studentName(submission));
            row.put("TOTAL_FILES", String.valueOf(store.rows("SubmissionFiles",
                    file -> file.get("ASSIGNMENT_SUBMIT_ID").equals(submission.get("ASSIGNMENT_SUBMIT_ID"))).size()));
            submitted.add(row);
        }
        out.put("SubmittedDetails", submitted);
        return out;
    }

    /** The students of ClassId in AccademicId who have not answered AssignmentId, with their guardians. */
    @SuppressWarnings("unchecked")
    private Object unSubmittedList(Map<String, String> q) {
        JSONArray list = new JSONArray();
        for (Map<String, Object> student : store.rows("Students", row -> row.get("ACCADEMIC_ID").equals(q.get("AccademicId"))
                && row.get("CLASS_ID").equals(q.get("ClassId")))) {
            if (store.rows("AssignmentSubmissions", row -> row.get("ASSIGNMENT_ID").equals(q.get("AssignmentId"))
                    && row.get("STUDENT_ID").equals(student.get("STUDENT_ID"))).isEmpty()) {
                JSONObject row = new JSONObject();
                row.put("STUDENT_NAME", student.get("STUDENT_FNAME"));
                row.put("STUDENT_GUARDIAN_NAME", student.get("STUDENT_GUARDIAN_NAME"));
                row.put("STUDENT_GUARDIAN_NUMBER", student.get("STUDENT_GUARDIAN_NUMBER"));
                list.add(row);
            }
        }
        JSONObject out = new JSONObject();
        out.put("UnAttendedList", list);
        return out;
    }

    /**
     * The submission AssignmentSubmitId with its assignment, student, mark and reply (null until
     * verified), and the files the student sent.
     */
    @SuppressWarnings("unchecked")
    private Object assignmentVerify(Map<String, String> q) {
        Map<String, Object> submission = store.find("AssignmentSubmissions", "ASSIGNMENT_SUBMIT_ID", q.getOrDefault("AssignmentSubmitId", ""));
        JSONObject out = new JSONObject();
        if (submission == null) {
            return out;
        }
        JSONObject assignment = assignmentRow(store.find("Assignments", "ASSIGNMENT_ID", String.valueOf(submission.get("ASSIGNMENT_ID"))));
        JSONObject details = Store.copy(submission);
        for (String key : new String[]{"ASSIGNMENT_NAME", "ASSIGNMENT_DESCRIPTION", "ASSIGNMENT_OUTOFF_MARK", "CLASS_NAME", "SUBJECT_NAME"}) {
            details.put(key, assignment.get(key));
        }
        details.put("STUDENT_NAME", studentName(submission));
        out.put("StudentSubmittedDetails", details);
        JSONArray files = new JSONArray();
        for (Map<String, Object> file : store.rows("SubmissionFiles", row -> row.get("ASSIGNMENT_SUBMIT_ID").equals(submission.get("ASSIGNMENT_SUBMIT_ID")))) {
            JSONObject row = Store.copy(file);
            row.put("ASSIGNMENT_ID", submission.get("ASSIGNMENT_ID"));
            files.add(row);
        }
        out.put("StudentAttachmentList", files);
        return out;
    }

    /**
     * Stores ASSIGNMENT_MARK and ASSIGNMENT_REPLY on submission ASSIGNMENT_SUBMIT_ID and marks it
     * verified: RESULT "SUCCESS", or "FAIL" for no such submission or a mark that is no whole
     * number from 0 to the assignment's out-of mark.
     */
    @SuppressWarnings("unchecked")
    private Object assignmentVerified(Map<String, String> q) {
        JSONObject out = new JSONObject();
        Map<String, Object> submission = store.find("AssignmentSubmissions", "ASSIGNMENT_SUBMIT_ID", String.valueOf(q.get("ASSIGNMENT_SUBMIT_ID")));
        String mark = q.getOrDefault("ASSIGNMENT_MARK", "");
        boolean valid = submission != null && mark.matches("\\d{1,9}") && Integer.parseInt(mark) <= Integer.parseInt(String.valueOf(
                store.find("Assignments", "ASSIGNMENT_ID", String.valueOf(submission.get("ASSIGNMENT_ID"))).get("ASSIGNMENT_OUTOFF_MARK")));
        if (valid) {
            submission.put("ASSIGNMENT_MARK", mark);
            submission.put("ASSIGNMENT_REPLY", q.get("ASSIGNMENT_REPLY"));
            submission.put("ASSIGNMENT_STUTUS", "1");
        }
        out.put("RESULT", valid ? "SUCCESS" : "FAIL");
        return out;
    }

    /** Whether the row is of the AccademicId, ClassId and SubjectId sent. */
    private static boolean ofSubject(Map<String, Object> row, Map<String, String> q) {
        return String.valueOf(row.get("ACCADEMIC_ID")).equals(q.get("AccademicId")) && String.valueOf(row.get("CLASS_ID")).equals(q.get("ClassId"))
                && String.valueOf(row.get("SUBJECT_ID")).equals(q.get("SubjectId"));
    }

    /** The video chapters of AccademicId, ClassId and SubjectId. */
    @SuppressWarnings("unchecked")
    private Object chaptersById(Map<String, String> q) {
        JSONObject out = new JSONObject();
        out.put("ChaptersList", store.rows("YoutubeChapters", row -> ofSubject(row, q)));
        return out;
    }

    /**
     * Adds chapter CHAPTER_NAME to ACCADEMIC_ID, CLASS_ID and SUBJECT_ID: RESULT "SUCCESS", or
     * "EXIST" when that subject already lists a chapter of the name (any case).
     */
    @SuppressWarnings("unchecked")
    private Object chaptersAdd(Map<String, String> q) {
        Map<String, String> subject = new HashMap<>();
        subject.put("AccademicId", q.get("ACCADEMIC_ID"));
        subject.put("ClassId", q.get("CLASS_ID"));
        subject.put("SubjectId", q.get("SUBJECT_ID"));
        String name = q.getOrDefault("CHAPTER_NAME", "");
        JSONObject out = new JSONObject();
        if (!store.rows("YoutubeChapters", row -> ofSubject(row, subject)
                && String.valueOf(row.get("CHAPTER_NAME")).equalsIgnoreCase(name)).isEmpty()) {
            out.put("RESULT", "EXIST");
            return out;
        }
        JSONObject chapter = new JSONObject();
        chapter.put("CHAPTER_ID", nextId("YoutubeChapters", "CHAPTER_ID"));
        for (String key : new String[]{"ACCADEMIC_ID", "CLASS_ID", "SUBJECT_ID", "CHAPTER_NAME"}) {
            chapter.put(key, q.getOrDefault(key, ""));
        }
        store.table("YoutubeChapters").add(chapter);
        out.put("RESULT", "SUCCESS");
        return out;
    }

    /** The videos of chapter ChapterId of AccademicId, ClassId and SubjectId. */
    @SuppressWarnings("unchecked")
    private Object videoList(Map<String, String> q) {
        JSONObject out = new JSONObject();
        out.put("YoutubeList", store.rows("YoutubeVideos", row -> ofSubject(row, q)
                && String.valueOf(row.get("CHAPTER_ID")).equals(q.get("ChapterId"))));
        return out;
    }

    /**
     * Adds a video (id null), dated now, or rewrites video id with the form's values: RESULT "1";
     * "-1" when the chapter already has another video of that YOUTUBE_LINK, "0" for an unknown id.
     */
    @SuppressWarnings("unchecked")
    private Object videoSave(String id, Map<String, String> q) {
        JSONObject out = new JSONObject();
        Map<String, Object> video = id == null ? new JSONObject() : store.find("YoutubeVideos", "YOUTUBE_ID", id);
        if (video == null) {
            out.put("RESULT", "0");
            return out;
        }
        if (!store.rows("YoutubeVideos", row -> row != video && String.valueOf(row.get("CHAPTER_ID")).equals(q.get("CHAPTER_ID"))
                && String.valueOf(row.get("YOUTUBE_LINK")).equals(q.get("YOUTUBE_LINK"))).isEmpty()) {
            out.put("RESULT", "-1");
            return out;
        }
        for (String key : new String[]{"ACCADEMIC_ID", "CLASS_ID", "SUBJECT_ID", "CHAPTER_ID", "YOUTUBE_TITLE",
                "YOUTUBE_DESCRIPTION", "YOUTUBE_LINK", "YOUTUBE_STATUS"}) {
            video.put(key, q.getOrDefault(key, ""));
        }
        if (id == null) {
            video.put("YOUTUBE_ID", nextId("YoutubeVideos", "YOUTUBE_ID"));
            video.put("YOUTUBE_CREATED_BY", q.getOrDefault("YOUTUBE_CREATED_BY", ""));
            video.put("YOUTUBE_DATE", now());
            store.table("YoutubeVideos").add(video);
        }
        out.put("RESULT", "1");
        return out;
    }

    /** The plays of view log YoutubeLogId (a student's of a video), oldest first. */
    private List<Map<String, Object>> plays(Object logId) {
        List<Map<String, Object>> plays = store.rows("YoutubePlays", row -> String.valueOf(row.get("YOUTUBE_LOG_ID")).equals(String.valueOf(logId)));
        plays.sort(java.util.Comparator.comparing(row -> String.valueOf(row.get("LOG_DATE"))));
        return plays;
    }

    /**
     * Video YoutubeId with its subject's and chapter's names, and a row per student who played it:
     * the first and most recent play and the number of plays, from the stored plays.
     */
    @SuppressWarnings("unchecked")
    private Object youtubeViewReport(Map<String, String> q) {
        String id = q.getOrDefault("YoutubeId", "");
        Map<String, Object> video = store.find("YoutubeVideos", "YOUTUBE_ID", id);
        JSONArray details = new JSONArray();
        JSONArray logs = new JSONArray();
        if (video != null) {
            JSONObject detail = Store.copy(video);
            detail.put("SUBJECT_NAME", store.find("Subjects", "SUBJECT_ID", String.valueOf(video.get("SUBJECT_ID"))).get("SUBJECT_NAME"));
            detail.put("CHAPTER_NAME", store.find("YoutubeChapters", "CHAPTER_ID", String.valueOf(video.get("CHAPTER_ID"))).get("CHAPTER_NAME"));
            details.add(detail);
            for (Map<String, Object> log : store.rows("YoutubeLogs", row -> id.equals(String.valueOf(row.get("YOUTUBE_ID"))))) {
                List<Map<String, Object>> plays = plays(log.get("YOUTUBE_LOG_ID"));
                JSONObject row = new JSONObject();
                row.put("YOUTUBE_LOG_ID", log.get("YOUTUBE_LOG_ID"));
                row.put("YOUTUBE_ID", id);
                row.put("STUDENT_NAME", store.find("Students", "STUDENT_ID", String.valueOf(log.get("STUDENT_ID"))).get("STUDENT_FNAME"));
                row.put("FIRST_DATE", plays.get(0).get("LOG_DATE"));
                row.put("RECENT_DATE", plays.get(plays.size() - 1).get("LOG_DATE"));
                row.put("LOG_COUNT", String.valueOf(plays.size()));
                logs.add(row);
            }
        }
        JSONObject out = new JSONObject();
        out.put("YoutubeDetails", details);
        out.put("YoutubeLogList", logs);
        return out;
    }

    /** Each play of view log YoutubeLogId, oldest first. */
    @SuppressWarnings("unchecked")
    private Object youtubeFullLog(Map<String, String> q) {
        JSONArray list = new JSONArray();
        list.addAll(plays(q.getOrDefault("YoutubeLogId", "")));
        JSONObject out = new JSONObject();
        out.put("YoutubeFullLogs", list);
        return out;
    }

    /** The number a stored mark stands for: "ABS", "NIL" (and anything else not a number) count 0. */
    private static double markValue(Object mark) {
        try {
            return Double.parseDouble(String.valueOf(mark));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A mark as the registers write it: 42, 38.5. */
    private static String markText(double mark) {
        return java.math.BigDecimal.valueOf(mark).stripTrailingZeros().toPlainString();
    }

    /** The grade of a percentage: A+, A, B+, B, C+, C, D+, D from 90 down in steps of 10, else E. */
    private static String grade(double percentage) {
        String[] grades = {"A+", "A", "B+", "B", "C+", "C", "D+", "D"};
        for (int i = 0; i < grades.length; i++) {
            if (percentage >= 90 - 10 * i) {
                return grades[i];
            }
        }
        return "E";
    }

    /**
     * The result sheet of the scheme's marks of ExamId for ClassId in AccademicId: each student with
     * marks, by roll number, with each subject's mark (the sum of its stored TOTAL_MARK parts, such
     * as theory and internal) of its out-of (the sum of its OUTOFF_MARK parts) and grade, the totals,
     * the percentage (two decimals) and its grade.
     */
    @SuppressWarnings("unchecked")
    private java.util.List<JSONObject> resultSheet(String scheme, Map<String, String> q) {
        java.util.List<JSONObject> sheet = new java.util.ArrayList<>();
        for (Map<String, Object> student : classStudents(q.get("AccademicId"), q.get("ClassId"))) {
            JSONArray subjects = new JSONArray();
            double total = 0, outOf = 0;
            for (Map<String, Object> subject : store.table("Subjects")) {
                for (Map<String, Object> mark : store.rows("Marks", m -> scheme.equals(m.get("SCHEME"))
                        && String.valueOf(m.get("ACCADEMIC_ID")).equals(q.get("AccademicId"))
                        && String.valueOf(m.get("CLASS_ID")).equals(q.get("ClassId"))
                        && String.valueOf(m.get("EXAM_ID")).equals(q.get("ExamId"))
                        && String.valueOf(m.get("SUBJECT_ID")).equals(subject.get("SUBJECT_ID"))
                        && String.valueOf(m.get("STUDENT_ID")).equals(student.get("STUDENT_ID")))) {
                    double got = 0, of = 0;
                    for (Map.Entry<String, Object> part : mark.entrySet()) {
                        got += part.getKey().startsWith("TOTAL_MARK") ? markValue(part.getValue()) : 0;
                        of += part.getKey().startsWith("OUTOFF_MARK") ? markValue(part.getValue()) : 0;
                    }
                    JSONObject line = new JSONObject();
                    line.put("SUBJECT_NAME", subject.get("SUBJECT_NAME"));
                    line.put("TOTAL_MARK", markText(got));
                    line.put("OUTOFF_MARK", markText(of));
                    line.put("MARK_GRADE", grade(of == 0 ? 0 : got * 100 / of));
                    subjects.add(line);
                    total += got;
                    outOf += of;
                }
            }
            if (!subjects.isEmpty()) {
                double percentage = outOf == 0 ? 0 : total * 100 / outOf;
                JSONObject row = new JSONObject();
                for (String key : new String[]{"STUDENT_ID", "STUDENT_ROLL_NUMBER", "STUDENT_FNAME"}) {
                    row.put(key, student.get(key));
                }
                row.put("TOTAL_MARK", markText(total));
                row.put("TOTAL_OUT_MARK", markText(outOf));
                row.put("TOTAL_PERCENTAGE", String.format(java.util.Locale.ROOT, "%.2f", percentage));
                row.put("TOTAL_GRADE", grade(percentage));
                row.put("Subjects", subjects);
                sheet.add(row);
            }
        }
        return sheet;
    }

    /** The students of the scheme's result sheet (see resultSheet), highest total first. */
    @SuppressWarnings("unchecked")
    private Object examTopper(String scheme, Map<String, String> q) {
        JSONArray list = new JSONArray();
        java.util.List<JSONObject> sheet = resultSheet(scheme, q);
        sheet.sort(java.util.Comparator.comparingDouble(row -> -markValue(row.get("TOTAL_MARK"))));
        for (JSONObject student : sheet) {
            JSONObject row = new JSONObject();
            for (String key : new String[]{"STUDENT_ROLL_NUMBER", "STUDENT_FNAME", "TOTAL_MARK", "TOTAL_OUT_MARK", "TOTAL_PERCENTAGE"}) {
                row.put(key, student.get(key));
            }
            list.add(row);
        }
        JSONObject out = new JSONObject();
        out.put("ExamTopper", list);
        return out;
    }

    /** The scheme's result sheet (see resultSheet), by roll number: its grade table and progress cards. */
    @SuppressWarnings("unchecked")
    private Object examGrade(String scheme, Map<String, String> q) {
        JSONArray list = new JSONArray();
        list.addAll(resultSheet(scheme, q));
        JSONObject out = new JSONObject();
        out.put("Students", list);
        return out;
    }

    /** The MARK_ID of the student's mark of the sheet: that of the stored one it replaces, else one more than the largest. */
    private String markId(String scheme, Map<String, String> sheet, Object studentId) {
        long max = 0;
        for (Map<String, Object> m : store.table("Marks")) {
            if (m.containsKey("MARK_ID") && ofSheet(m, scheme, sheet) && m.get("STUDENT_ID").equals(studentId)) {
                return String.valueOf(m.get("MARK_ID"));
            }
            max = Math.max(max, m.containsKey("MARK_ID") ? Long.parseLong(String.valueOf(m.get("MARK_ID"))) : 0);
        }
        return String.valueOf(max + 1);
    }

    /** A division's class: its name less the last word, the section ("I A" is class "I"). */
    private static String classOfDivision(Object divisionName) {
        String name = String.valueOf(divisionName);
        return name.contains(" ") ? name.substring(0, name.lastIndexOf(' ')) : name;
    }

    /** The divisions (ClassList rows) that have students in AccademicId. */
    private List<Map<String, Object>> divisionsOf(String accademicId) {
        return store.rows("ClassList", cls -> !studentsOf(String.valueOf(cls.get("CLASS_ID")), accademicId).isEmpty());
    }

    /** The divisions of AccademicId (those with students that year), with their ids and names. */
    @SuppressWarnings("unchecked")
    private Object divisionsOfYear(Map<String, String> q) {
        JSONArray list = new JSONArray();
        for (Map<String, Object> cls : divisionsOf(q.getOrDefault("AccademicId", ""))) {
            JSONObject row = new JSONObject();
            row.put("CLASS_ID", cls.get("CLASS_ID"));
            row.put("CLASS_NAME", cls.get("CLASS_NAME"));
            list.add(row);
        }
        JSONObject out = new JSONObject();
        out.put("ClassList", list);
        return out;
    }

    /** The classes of AccademicId's divisions, each once; a class has no id of its own, so its name stands for it. */
    @SuppressWarnings("unchecked")
    private Object classNamesOfYear(Map<String, String> q) {
        java.util.Set<String> names = new java.util.LinkedHashSet<>();
        for (Map<String, Object> cls : divisionsOf(q.getOrDefault("AccademicId", ""))) {
            names.add(classOfDivision(cls.get("CLASS_NAME")));
        }
        JSONArray list = new JSONArray();
        for (String name : names) {
            JSONObject row = new JSONObject();
            row.put("CLASS_ID", name);
            row.put("CLASS_NAME", name);
            list.add(row);
        }
        JSONObject out = new JSONObject();
        out.put("ClassList", list);
        return out;
    }

    /** The students of AccademicId in every division of the class (ClassName "I": I A, I B...). */
    private List<Map<String, Object>> studentsOfClassName(String className, String accademicId) {
        return store.rows("Students", row -> String.valueOf(row.get("ACCADEMIC_ID")).equals(accademicId)
                && classOfDivision(store.find("ClassList", "CLASS_ID", String.valueOf(row.get("CLASS_ID"))).get("CLASS_NAME")).equals(className));
    }

    /** The students who are members of GroupId in AccademicId. */
    private List<Map<String, Object>> studentsOfGroup(String groupId, String accademicId) {
        List<Map<String, Object>> students = new java.util.ArrayList<>();
        for (Map<String, Object> member : store.rows("GroupMembers", row -> String.valueOf(row.get("GROUP_ID")).equals(groupId)
                && String.valueOf(row.get("ACCADEMIC_ID")).equals(accademicId))) {
            students.add(store.find("Students", "STUDENT_ID", String.valueOf(member.get("STUDENT_ID"))));
        }
        return students;
    }

    /** Group/GroupStudentList's members of GroupId in AccademicId, with the students' middle and last names. */
    @SuppressWarnings("unchecked")
    private Object groupStudentGet(Map<String, String> q) {
        Map<String, Object> out = (Map<String, Object>) groupStudentList(q);
        for (Map<String, Object> row : (List<Map<String, Object>>) out.get("GroupStudents")) {
            Map<String, Object> student = store.find("Students", "STUDENT_ID", String.valueOf(row.get("STUDENT_ID")));
            row.put("STUDENT_MNAME", student.getOrDefault("STUDENT_MNAME", ""));
            row.put("STUDENT_LNAME", student.getOrDefault("STUDENT_LNAME", ""));
        }
        return out;
    }

    /** The school's public groups (people outside the student list). They are not kept by year, so AccademicId narrows nothing. */
    @SuppressWarnings("unchecked")
    private Object publicGroupListGet(Map<String, String> q) {
        JSONObject out = new JSONObject();
        out.put("GroupList", store.table("PublicGroups"));
        return out;
    }

    /** The members of public group GroupId in AccademicId. */
    private List<Map<String, Object>> publicMembersOf(String groupId, String accademicId) {
        return store.rows("PublicGroupMembers", row -> String.valueOf(row.get("GROUP_ID")).equals(groupId)
                && String.valueOf(row.get("ACCADEMIC_ID")).equals(accademicId));
    }

    /** The members of public group GroupId in AccademicId, each with the group's name and the year's. */
    @SuppressWarnings("unchecked")
    private Object publicMembersGet(Map<String, String> q) {
        JSONArray list = new JSONArray();
        for (Map<String, Object> member : publicMembersOf(q.get("GroupId"), q.get("AccademicId"))) {
            JSONObject row = Store.copy(member);
            row.put("GROUP_NAME", store.find("PublicGroups", "GROUP_ID", String.valueOf(member.get("GROUP_ID"))).get("GROUP_NAME"));
            row.put("ACCADEMIC_TIME", store.find("AccademicDetails", "ACCADEMIC_ID", String.valueOf(member.get("ACCADEMIC_ID"))).get("ACCADEMIC_TIME"));
            list.add(row);
        }
        JSONObject out = new JSONObject();
        out.put("PublicMembers", list);
        return out;
    }

    /**
     * Sends template MESSAGE_ID of the table to one member of an audience (a staff member, conveyor,
     * PTA member or public group member), from ADMIN_ID: one delivery row, to the member's name and
     * number. RESULT "SUCCESS"; "FAILED" for an unknown template or member, or when that template
     * already went to that number.
     */
    @SuppressWarnings("unchecked")
    private Object sendMessageToMember(String table, String action, Map<String, String> q, Map<String, Object> member,
                                       String nameKey, String numberKey) {
        String messageId = q.getOrDefault("MESSAGE_ID", "");
        Map<String, Object> message = message(table, messageId);
        JSONObject out = new JSONObject();
        if (message == null || member == null || !store.rows("SmsDelivery", row -> messageId.equals(String.valueOf(row.get("MESSAGE_ID")))
                && String.valueOf(member.get(numberKey)).equals(String.valueOf(row.get("SMS_NUMBER")))).isEmpty()) {
            out.put("RESULT", "FAILED");
            return out;
        }
        deliver(messageId, message.get("MESSAGE_CONTENT"), "", member.get(nameKey), member.get(numberKey), 1, "",
                q.getOrDefault("ADMIN_ID", ""), action);
        out.put("RESULT", "SUCCESS");
        return out;
    }

    /**
     * Sends template MessageId (MESSAGE_ID when posted) of the table from AdminId (ADMIN_ID) to each
     * recipient: a delivery row each, to the name and number under the keys given (a student's row
     * goes to their guardian, in their class). RESULT "SUCCESS"; "FAILED" for an unknown template or
     * nobody to reach.
     */
    @SuppressWarnings("unchecked")
    private Object sendMessageToAll(String table, String action, Map<String, String> q, List<Map<String, Object>> recipients,
                                    String nameKey, String numberKey) {
        Map<String, Object> message = message(table, q.getOrDefault("MessageId", q.getOrDefault("MESSAGE_ID", "")));
        String adminId = q.getOrDefault("AdminId", q.getOrDefault("ADMIN_ID", ""));
        boolean parents = nameKey.equals("STUDENT_GUARDIAN_NAME");
        JSONObject out = new JSONObject();
        if (message == null || recipients.isEmpty()) {
            out.put("RESULT", "FAILED");
            return out;
        }
        for (Map<String, Object> to : recipients) {
            deliver(message.get("MESSAGE_ID"), message.get("MESSAGE_CONTENT"), parents ? to.get("STUDENT_ID") : "", to.get(nameKey),
                    to.get(numberKey), 1, parents ? to.get("CLASS_ID") : "", adminId, action);
        }
        out.put("RESULT", "SUCCESS");
        return out;
    }

    /**
     * The dashboard home of the login AdminId: Tiles, the school's figures, with ADMIN_STATUS "1"
     * while that login is stored active (LOGIN_STATUS "1"), else "0", and INBOX_COUNT its unread
     * messages; InboxList, its messages as StaffInbox/StaffInboxGetById gives them; EventList, the
     * active events (EVENT_STATUS "1"), whose files are served from EventFile/.
     */
    @SuppressWarnings("unchecked")
    private Object dashboardGet(Map<String, String> q) {
        String adminId = q.getOrDefault("AdminId", "");
        Map<String, Object> login = store.find("Logins", "ADMIN_ID", adminId);
        Map<String, Object> staff = store.find("Staff", "ADMIN_ID", adminId);
        String today = java.time.LocalDate.now().toString();
        List<Map<String, Object>> inbox = (List<Map<String, Object>>) ((JSONObject) staffInboxGetById(
                Map.of("StaffId", staff == null ? "" : String.valueOf(staff.get("STAFF_ID"))))).get("InboxList");
        JSONObject tiles = new JSONObject();
        tiles.put("ADMIN_STATUS", login != null && "1".equals(login.get("LOGIN_STATUS")) ? "1" : "0");
        tiles.put("TOTAL_CLASS", store.table("ClassList").size());
        tiles.put("TOTAL_ATTENDANCE_TAKEN", store.rows("ClassList", cls -> !store.rows("AttendanceDays",
                day -> today.equals(day.get("ATTENDANCE_DATE")) && String.valueOf(day.get("CLASS_ID")).equals(String.valueOf(cls.get("CLASS_ID")))).isEmpty()).size());
        tiles.put("TOTAL_STUDENT", store.table("Students").size());
        tiles.put("TOTAL_STAFF", store.table("Staff").size());
        tiles.put("TOTAL_PTA", store.table("Pta").size());
        tiles.put("TOTAL_CONVEYORS", store.table("Conveyors").size());
        tiles.put("TOTAL_LEAVE_NOTE", store.rows("LeaveNotes", row -> "0".equals(row.get("LEAVE_STATUS"))).size());
        tiles.put("TOTAL_ENQUIRY", store.rows("Enquiry", row -> "0".equals(row.get("QUERY_STATUS"))).size());
        tiles.put("INBOX_COUNT", inbox.stream().filter(row -> "0".equals(row.get("VIRTUAL_MAIL_READ_STATUS"))).count());
        JSONObject out = new JSONObject();
        out.put("Tiles", tiles);
        out.put("InboxList", inbox);
        out.put("EventList", store.rows("Events", row -> "1".equals(row.get("EVENT_STATUS"))));
        return out;
    }

    /**
     * The keys a student's enrolments (their Students rows, one a year) hold; the rest of the
     * student's record is kept once, in their StudentDetails row.
     */
    private static final String[] ENROLMENT_KEYS = {"STUDENT_FNAME", "ADMISSION_NUMBER", "STUDENT_GUARDIAN_NAME",
            "STUDENT_GUARDIAN_NUMBER", "STUDENT_FATHER_NAME", "STUDENT_PHONE_NUMBER"};

    /** The keys of a student's record as the student screens read it. */
    private static final String[] STUDENT_KEYS = {"STUDENT_ID", "ADMISSION_NUMBER", "ADMISSION_DATE", "STUDENT_FNAME",
            "STUDENT_MNAME", "STUDENT_LNAME", "STUDENT_GENDER", "STUDENT_DOB", "STUDENT_BLOODGROUP", "STUDENT_BIRTHPLACE",
            "STUDENT_NATIONALITY", "STUDENT_MOTHERTONGUE", "STUDENT_RELIGION", "STUDENT_CASTE", "STUDENT_CAST_TYPE",
            "STUDENT_FATHER_NAME", "STUDENT_MOTHER_NAME", "STUDENT_FATHER_QUALIFICATION", "STUDENT_MOTHER_QUALIFICATION",
            "STUDENT_FATHER_OCCUPATION", "STUDENT_MOTHER_OCCUPATION", "STUDENT_PHONE_NUMBER", "STUDENT_GUARDIAN_NAME",
            "STUDENT_GUARDIAN_NUMBER", "STUDENT_PADDRESS", "STUDENT_CADDRESS", "STUDENT_EMAIL_ID", "STUDENT_IMAGE",
            "STUDENT_LAST_STUDIED", "STUDENT_ROLL_NUMBER", "STUDENT_STATUS", "CLASS_ID", "CLASS_NAME", "CLASS_SECTION",
            "CLASS_DESCRIPTION", "ACCADEMIC_ID", "STUD_ACCADEMIC_ID", "SESSION_ID", "ACCADEMIC_TIME"};

    /** The keys of a student's record that come from the enrolment, its class and year: none is set by a form. */
    private static final java.util.List<String> COMPUTED_KEYS = java.util.List.of("STUDENT_ID", "STUDENT_ROLL_NUMBER", "CLASS_ID",
            "CLASS_NAME", "CLASS_SECTION", "CLASS_DESCRIPTION", "ACCADEMIC_ID", "STUD_ACCADEMIC_ID", "SESSION_ID", "ACCADEMIC_TIME");

    /** The store keeps a gender as its word; the student screens send and read its place here ("0" Male). */
    private static final java.util.List<String> GENDERS = java.util.List.of("Male", "Female", "Other");

    /** The enrolments of the student, oldest year first. */
    private java.util.List<Map<String, Object>> enrolments(String studentId) {
        java.util.List<Map<String, Object>> rows = store.rows("Students", row -> String.valueOf(row.get("STUDENT_ID")).equals(studentId));
        rows.sort(java.util.Comparator.comparing(row -> Integer.parseInt(String.valueOf(row.get("ACCADEMIC_ID")))));
        return rows;
    }

    /**
     * The enrolment with the student's details, class and year, as the student screens read it:
     * STUDENT_GENDER as "0", "1" or "2", dates as "yyyy-MM-ddT00:00:00", JSON null for what the
     * store lacks.
     */
    @SuppressWarnings("unchecked")
    private JSONObject studentRecord(Map<String, Object> enrolment) {
        Map<String, Object> known = Store.copy(enrolment);
        Map<String, Object> details = store.find("StudentDetails", "STUDENT_ID", String.valueOf(enrolment.get("STUDENT_ID")));
        if (details != null) {
            known.putAll(details);
        }
        Object gender = known.get("STUDENT_GENDER");
        known.put("STUDENT_GENDER", gender == null ? null : String.valueOf(GENDERS.contains(gender) ? GENDERS.indexOf(gender) : 2));
        Map<String, Object> cls = store.find("ClassList", "CLASS_ID", String.valueOf(enrolment.get("CLASS_ID")));
        Map<String, Object> year = store.find("AccademicDetails", "ACCADEMIC_ID", String.valueOf(enrolment.get("ACCADEMIC_ID")));
        known.put("CLASS_NAME", cls == null ? null : cls.get("CLASS_NAME"));
        known.put("CLASS_SECTION", known.get("CLASS_NAME"));
        known.put("CLASS_DESCRIPTION", cls == null ? null : cls.get("CLASS_DESCRIPTION"));
        known.put("STUD_ACCADEMIC_ID", enrolment.get("ACCADEMIC_ID"));
        known.put("SESSION_ID", enrolment.get("ACCADEMIC_ID"));
        known.put("ACCADEMIC_TIME", year == null ? null : year.get("ACCADEMIC_TIME"));
        known.putIfAbsent("STUDENT_STATUS", "1");
        return only(known, STUDENT_KEYS);
    }

    /**
     * Stores the keys sent of the student's record: those of ENROLMENT_KEYS on each of their
     * enrolments, the others in their details. A gender comes as its code, a date as "yyyy-MM-dd"
     * (stored as "yyyy-MM-ddT00:00:00", or null when it does not read).
     */
    @SuppressWarnings("unchecked")
    private void putStudent(String studentId, Map<String, String> q) {
        Map<String, Object> details = store.find("StudentDetails", "STUDENT_ID", studentId);
        if (details == null) {
            details = new JSONObject();
            details.put("STUDENT_ID", studentId);
            store.table("StudentDetails").add(details);
        }
        for (String key : STUDENT_KEYS) {
            if (!q.containsKey(key) || COMPUTED_KEYS.contains(key)) {
                continue;
            }
            String value = q.get(key);
            if (key.equals("STUDENT_GENDER")) {
                value = GENDERS.get(value.equals("0") ? 0 : value.equals("1") ? 1 : 2);
            } else if (key.equals("STUDENT_DOB") || key.equals("ADMISSION_DATE")) {
                String date = attendanceDate(value, "yyyy-MM-dd");
                value = date == null ? null : date + "T00:00:00";
            }
            if (java.util.Arrays.asList(ENROLMENT_KEYS).contains(key)) {
                for (Map<String, Object> enrolment : enrolments(studentId)) {
                    enrolment.put(key, value);
                }
            } else {
                details.put(key, value);
            }
        }
    }

    /** Whether a student other than that one has the admission number. */
    private boolean admissionTaken(String admissionNumber, String studentId) {
        return takenByAnother("Students", "ADMISSION_NUMBER", admissionNumber, "STUDENT_ID", studentId);
    }

    /**
     * Enrols a new student in CLASS_ID of ACCADEMIC_ID with the next roll number there, from the
     * keys sent (STUDENT_DOB as "dd-MMM-yyyy"): RESULT "SUCCESS", "EXIST" when ADMISSION_NUMBER is
     * taken, "ERROR" for an unknown class or year or a birth date that does not read.
     */
    @SuppressWarnings("unchecked")
    private Object addNewStudent(Map<String, String> q) {
        JSONObject out = new JSONObject();
        String classId = q.getOrDefault("CLASS_ID", "");
        String accademicId = q.getOrDefault("ACCADEMIC_ID", "");
        String dob = attendanceDate(q.get("STUDENT_DOB"), "dd-MMM-yyyy");
        if (admissionTaken(q.get("ADMISSION_NUMBER"), null)) {
            out.put("RESULT", "EXIST");
        } else if (store.find("ClassList", "CLASS_ID", classId) == null || store.find("AccademicDetails", "ACCADEMIC_ID", accademicId) == null
                || dob == null) {
            out.put("RESULT", "ERROR");
        } else {
            String studentId = nextId("Students", "STUDENT_ID");
            int roll = 0;
            for (Map<String, Object> student : studentsOf(classId, accademicId)) {
                roll = Math.max(roll, Integer.parseInt(String.valueOf(student.get("STUDENT_ROLL_NUMBER"))));
            }
            JSONObject enrolment = new JSONObject();
            enrolment.put("STUDENT_ID", studentId);
            enrolment.put("STUDENT_ROLL_NUMBER", String.valueOf(roll + 1));
            enrolment.put("CLASS_ID", classId);
            enrolment.put("ACCADEMIC_ID", accademicId);
            store.table("Students").add(enrolment);
            Map<String, String> record = new HashMap<>(q);
            record.put("STUDENT_DOB", dob);
            putStudent(studentId, record);
            out.put("RESULT", "SUCCESS");
        }
        return out;
    }

    /** The records of the students of ClassId in AccademicId, under the given key. */
    @SuppressWarnings("unchecked")
    private Object classStudents(Map<String, String> q, String key) {
        JSONArray list = new JSONArray();
        for (Map<String, Object> enrolment : studentsOf(q.get("ClassId"), q.get("AccademicId"))) {
            list.add(studentRecord(enrolment));
        }
        JSONObject out = new JSONObject();
        out.put(key, list);
        return out;
    }

    /**
     * The students enrolled in CLASS_ID of ACCADEMIC_ID whose record holds each text filter sent
     * (any case; the guardian name comes as STUDENT_FATHER_NAME), of STUDENT_GENDER ("-1": any).
     */
    @SuppressWarnings("unchecked")
    private Object studentGet(Map<String, String> q) {
        Map<String, String> filters = new HashMap<>();
        filters.put("STUDENT_FNAME", q.getOrDefault("STUDENT_FNAME", ""));
        filters.put("ADMISSION_NUMBER", q.getOrDefault("ADMISSION_NUMBER", ""));
        filters.put("STUDENT_GUARDIAN_NAME", q.getOrDefault("STUDENT_FATHER_NAME", ""));
        filters.put("STUDENT_GUARDIAN_NUMBER", q.getOrDefault("STUDENT_GUARDIAN_NUMBER", ""));
        String gender = q.getOrDefault("STUDENT_GENDER", "-1");
        JSONArray list = new JSONArray();
        for (Map<String, Object> enrolment : studentsOf(q.get("CLASS_ID"), q.get("ACCADEMIC_ID"))) {
            JSONObject record = studentRecord(enrolment);
            if (holds(record, filters, filters.keySet().toArray(new String[0]))
                    && (gender.isEmpty() || gender.equals("-1") || gender.equals(record.get("STUDENT_GENDER")))) {
                list.add(record);
            }
        }
        JSONObject out = new JSONObject();
        out.put("StudentsList", list);
        return out;
    }

    /** Drops the enrolment of StudentId in AccademicId: RESULT "0", or "1" when there is none. */
    @SuppressWarnings("unchecked")
    private Object studentDropById(Map<String, String> q) {
        java.util.List<Map<String, Object>> rows = store.rows("Students", row -> String.valueOf(row.get("STUDENT_ID")).equals(q.get("StudentId"))
                && String.valueOf(row.get("ACCADEMIC_ID")).equals(q.get("AccademicId")));
        store.table("Students").removeAll(rows);
        JSONObject out = new JSONObject();
        out.put("RESULT", rows.isEmpty() ? "1" : "0");
        return out;
    }

    /** The record of student StudentId as of their latest enrolment; none when there is no such student. */
    @SuppressWarnings("unchecked")
    private Object studentGetById(Map<String, String> q) {
        java.util.List<Map<String, Object>> enrolments = enrolments(q.getOrDefault("StudentId", ""));
        JSONArray list = new JSONArray();
        if (!enrolments.isEmpty()) {
            list.add(studentRecord(enrolments.get(enrolments.size() - 1)));
        }
        JSONObject out = new JSONObject();
        out.put("StudentDetails", list);
        return out;
    }

    /**
     * Stores the record sent on student STUDENT_ID: RESULT "SUCCESS", "EXIST" when another student
     * has ADMISSION_NUMBER, "ERROR" when there is no such student.
     */
    @SuppressWarnings("unchecked")
    private Object studentSetById(Map<String, String> q) {
        JSONObject out = new JSONObject();
        String studentId = String.valueOf(q.get("STUDENT_ID"));
        if (enrolments(studentId).isEmpty()) {
            out.put("RESULT", "ERROR");
        } else if (admissionTaken(q.get("ADMISSION_NUMBER"), studentId)) {
            out.put("RESULT", "EXIST");
        } else {
            putStudent(studentId, q);
            out.put("RESULT", "SUCCESS");
        }
        return out;
    }

    /**
     * Stores the admission number, name and guardian sent on student STUDENT_ID: RESULT "SUCCESS",
     * or "FAILED" when there is no such student or another has ADMISSION_NUMBER.
     */
    @SuppressWarnings("unchecked")
    private Object studentQuickEdit(Map<String, String> q) {
        JSONObject out = new JSONObject();
        String studentId = String.valueOf(q.get("STUDENT_ID"));
        boolean stored = !enrolments(studentId).isEmpty() && !admissionTaken(q.get("ADMISSION_NUMBER"), studentId);
        if (stored) {
            putStudent(studentId, q);
        }
        out.put("RESULT", stored ? "SUCCESS" : "FAILED");
        return out;
    }

    /**
     * Enrols StudentId in ClassId of AccademicId with roll StudentRollNo: RESULT "INSERTED" for a
     * new enrolment, "UPDATED" when the student was enrolled that year (their class is moved),
     * "FAILED" for an unknown student, class or year.
     */
    @SuppressWarnings("unchecked")
    private Object promoteStudents(Map<String, String> q) {
        JSONObject out = new JSONObject();
        String accademicId = q.getOrDefault("AccademicId", "");
        java.util.List<Map<String, Object>> enrolments = enrolments(q.getOrDefault("StudentId", ""));
        if (enrolments.isEmpty() || store.find("ClassList", "CLASS_ID", q.getOrDefault("ClassId", "")) == null
                || store.find("AccademicDetails", "ACCADEMIC_ID", accademicId) == null) {
            out.put("RESULT", "FAILED");
            return out;
        }
        Map<String, Object> enrolment = null;
        for (Map<String, Object> row : enrolments) {
            if (String.valueOf(row.get("ACCADEMIC_ID")).equals(accademicId)) {
                enrolment = row;
            }
        }
        out.put("RESULT", enrolment == null ? "INSERTED" : "UPDATED");
        if (enrolment == null) {
            enrolment = Store.copy(enrolments.get(enrolments.size() - 1));
            enrolment.put("ACCADEMIC_ID", accademicId);
            store.table("Students").add(enrolment);
        }
        enrolment.put("CLASS_ID", q.get("ClassId"));
        enrolment.put("STUDENT_ROLL_NUMBER", q.get("StudentRollNo"));
        return out;
    }

    /** The keys of a conveyor. */
    private static final String[] CONVEYOR_KEYS = {"CONVEYORS_ID", "CONVEYORS_NAME", "CONVEYORS_MOBILE", "CONVEYORS_VEHICLE_NO",
            "CONVEYORS_ADDRESS", "CONVEYORS_DATE", "CONVEYORS_STATUS", "STUDENT_ID", "CLASS_ID", "ACCADEMIC_ID"};

    /**
     * The conveyors of the students of ClassId, of every year, whose driver's name holds
     * ConveyorName ("0": all), each with the class and the student's name.
     */
    @SuppressWarnings("unchecked")
    private Object conveyorList(Map<String, String> q) {
        String name = q.getOrDefault("ConveyorName", "0");
        JSONArray list = new JSONArray();
        for (Map<String, Object> conveyor : store.rows("Conveyors", row -> String.valueOf(row.get("CLASS_ID")).equals(q.get("ClassId"))
                && (name.equals("0") || String.valueOf(row.get("CONVEYORS_NAME")).toLowerCase().contains(name.toLowerCase())))) {
            JSONObject row = only(conveyor, CONVEYOR_KEYS);
            Map<String, Object> cls = store.find("ClassList", "CLASS_ID", String.valueOf(conveyor.get("CLASS_ID")));
            Map<String, Object> student = store.find("Students", "STUDENT_ID", String.valueOf(conveyor.get("STUDENT_ID")));
            row.put("CLASS_NAME", cls == null ? null : cls.get("CLASS_NAME"));
            row.put("STUDENT_FNAME", student == null ? null : student.get("STUDENT_FNAME"));
            row.put("STUDENT_LNAME", student == null ? null : student.get("STUDENT_LNAME"));
            list.add(row);
        }
        JSONObject out = new JSONObject();
        out.put("ConveyorList", list);
        return out;
    }

    /** Conveyor ConveyorId (none when there is no such conveyor). */
    @SuppressWarnings("unchecked")
    private Object conveyorForEdit(Map<String, String> q) {
        JSONArray list = new JSONArray();
        Map<String, Object> conveyor = store.find("Conveyors", "CONVEYORS_ID", q.getOrDefault("ConveyorId", ""));
        if (conveyor != null) {
            list.add(only(conveyor, CONVEYOR_KEYS));
        }
        JSONObject out = new JSONObject();
        out.put("ConveyorDetails", list);
        return out;
    }

    /** Whether a conveyor other than that one carries the student in the year. */
    private boolean carried(Object studentId, Object accademicId, Object conveyorId) {
        return !store.rows("Conveyors", row -> String.valueOf(row.get("STUDENT_ID")).equals(String.valueOf(studentId))
                && String.valueOf(row.get("ACCADEMIC_ID")).equals(String.valueOf(accademicId))
                && !String.valueOf(row.get("CONVEYORS_ID")).equals(String.valueOf(conveyorId))).isEmpty();
    }

    /**
     * Stores a conveyor for STUDENT_ID of CLASS_ID in ACCADEMIC_ID from the keys sent: RESULT
     * "SUCCESS", "EXIST" when a conveyor carries the student that year, "FAILED" when the student
     * is not enrolled there.
     */
    @SuppressWarnings("unchecked")
    private Object conveyorAdd(Map<String, String> q) {
        JSONObject out = new JSONObject();
        boolean enrolled = studentsOf(q.get("CLASS_ID"), q.get("ACCADEMIC_ID")).stream()
                .anyMatch(row -> String.valueOf(row.get("STUDENT_ID")).equals(q.get("STUDENT_ID")));
        if (!enrolled) {
            out.put("RESULT", "FAILED");
        } else if (carried(q.get("STUDENT_ID"), q.get("ACCADEMIC_ID"), null)) {
            out.put("RESULT", "EXIST");
        } else {
            JSONObject conveyor = new JSONObject();
            for (String key : CONVEYOR_KEYS) {
                conveyor.put(key, q.get(key));
            }
            conveyor.put("CONVEYORS_ID", nextId("Conveyors", "CONVEYORS_ID"));
            conveyor.put("CONVEYORS_DATE", now());
            conveyor.put("CONVEYORS_STATUS", "1");
            store.table("Conveyors").add(conveyor);
            out.put("RESULT", "SUCCESS");
        }
        return out;
    }

    /**
     * Stores the keys sent on conveyor CONVEYORS_ID: RESULT "1", "0" when there is no such
     * conveyor, "-1" when another conveyor carries the student sent that year.
     */
    @SuppressWarnings("unchecked")
    private Object conveyorUpdate(Map<String, String> q) {
        JSONObject out = new JSONObject();
        Map<String, Object> conveyor = store.find("Conveyors", "CONVEYORS_ID", String.valueOf(q.get("CONVEYORS_ID")));
        if (conveyor == null) {
            out.put("RESULT", "0");
        } else if (carried(q.get("STUDENT_ID"), conveyor.get("ACCADEMIC_ID"), conveyor.get("CONVEYORS_ID"))) {
            out.put("RESULT", "-1");
        } else {
            putSent(conveyor, q, CONVEYOR_KEYS);
            out.put("RESULT", "1");
        }
        return out;
    }

    /**
     * The template of the table with that id, as the sends read it: its MESSAGE_ID and
     * MESSAGE_CONTENT, a voice message's (VoiceMessages) being its VOICE_MAIL_ID and its title.
     * Null when there is none.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> message(String table, String id) {
        if (!table.equals("VoiceMessages")) {
            return store.find(table, "MESSAGE_ID", id);
        }
        Map<String, Object> voice = store.find(table, "VOICE_MAIL_ID", id);
        if (voice == null) {
            return null;
        }
        JSONObject message = new JSONObject();
        message.put("MESSAGE_ID", voice.get("VOICE_MAIL_ID"));
        message.put("MESSAGE_CONTENT", voice.get("VOICE_MAIL_TITLE"));
        return message;
    }

    /**
     * The table of the template a Unicode send to all parents, staff, conveyors or PTA is given: the
     * voice messages' screen sends their ids there too, so an id that is no regional template's is
     * looked up among them.
     */
    private String unicodeTable(Map<String, String> q) {
        return store.find("RegionalMessages", "MESSAGE_ID", q.getOrDefault("MessageId", "")) != null ? "RegionalMessages" : "VoiceMessages";
    }

    /**
     * Adds a voice message from the posted VOICE_MAIL_TITLE, VOICE_MAIL_CREATED_BY and file
     * (VOICE_MAIL_FILE its name, VOICE_MAIL_FILE_CONTENT its bytes in Base64), dated now and not yet
     * approved (TEMPLATE_ID ""). The file is kept, and served, as VoiceMail/<id>_<name>. RESULT "1";
     * "0" without a title or a file.
     */
    @SuppressWarnings("unchecked")
    private Object voiceAdd(Map<String, String> q) {
        JSONObject out = new JSONObject();
        String title = q.getOrDefault("VOICE_MAIL_TITLE", "");
        String name = q.getOrDefault("VOICE_MAIL_FILE", "");
        byte[] content;
        try {
            content = java.util.Base64.getDecoder().decode(q.getOrDefault("VOICE_MAIL_FILE_CONTENT", ""));
        } catch (IllegalArgumentException e) {
            content = new byte[0];
        }
        if (title.isEmpty() || name.isEmpty() || content.length == 0) {
            out.put("RESULT", "0");
            return out;
        }
        String id = nextId("VoiceMessages", "VOICE_MAIL_ID");
        String file = "VoiceMail/" + id + "_" + name;
        store.putFile(file, content);
        JSONObject row = new JSONObject();
        row.put("VOICE_MAIL_ID", id);
        row.put("VOICE_MAIL_TITLE", title);
        row.put("VOICE_MAIL_FILE", file);
        row.put("TEMPLATE_ID", "");
        row.put("VOICE_MAIL_CREATED_BY", q.getOrDefault("VOICE_MAIL_CREATED_BY", ""));
        row.put("VOICE_MAIL_DATE", now());
        store.table("VoiceMessages").add(row);
        out.put("RESULT", "1");
        return out;
    }

    /** The delivery log's rows StaffId sent of the voice messages, newest first. */
    @SuppressWarnings("unchecked")
    private Object voiceDeliveryReport(String staffId) {
        Map<String, Object> out = (Map<String, Object>) deliveryReport(staffId);
        ((List<Map<String, Object>>) out.get("SmsDeliveryList")).removeIf(row -> message("VoiceMessages", String.valueOf(row.get("MESSAGE_ID"))) == null);
        return out;
    }
}
