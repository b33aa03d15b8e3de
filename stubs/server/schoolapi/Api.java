/*
 * The endpoints of the school API replacement (see SchoolServer): each reads or writes the Store
 * and answers the keys the app's screens read. Each issue that brings in a screen adds the
 * endpoints it calls.
 */
package schoolapi;

import java.util.HashMap;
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

    /** The students of ClassId in AccademicId, each with their guardian, class name and year. */
    @SuppressWarnings("unchecked")
    private Object parentListForSendingMessage(Map<String, String> q) {
        JSONArray list = new JSONArray();
        for (Map<String, Object> student : store.rows("Students",
                row -> String.valueOf(row.get("ACCADEMIC_ID")).equals(q.get("AccademicId"))
                        && String.valueOf(row.get("CLASS_ID")).equals(q.get("ClassId")))) {
            JSONObject parent = Store.copy(student);
            parent.put("CLASS_NAME", store.find("ClassList", "CLASS_ID", q.get("ClassId")).get("CLASS_NAME"));
            parent.put("ACCADEMIC_TIME", store.find("AccademicDetails", "ACCADEMIC_ID", q.get("AccademicId")).get("ACCADEMIC_TIME"));
            list.add(parent);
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
            enquiry.put("QUERY_REPLYED_DATE", java.time.LocalDateTime.now()
                    .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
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

    /** One more than the largest id in the column, as text. */
    private String nextId(String table, String column) {
        long max = 0;
        for (Map<String, Object> row : store.table(table)) {
            max = Math.max(max, Long.parseLong(String.valueOf(row.get(column))));
        }
        return String.valueOf(max + 1);
    }

    /** The server's time now, as the API writes dates: yyyy-MM-ddTHH:mm:ss. */
    private static String now() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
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
}
