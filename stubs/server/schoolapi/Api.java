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
        endpoints.put("Accademic/GetActivityListById", q -> datedListOfYear("Activities", "ActivityList", "ACTIVITY_", q, "ACADEMIC_YEAR"));
        endpoints.put("Accademic/GetHolidayListById", q -> datedListOfYear("Holidays", "HolidayList", "WORKING_", q,
                "ACCADEMIC_YEAR", "ACCADEMIC_TIME"));
        endpoints.put("Album/GetAlbumCategoryList", this::albumCategoryList);
        endpoints.put("Teacher/AlbumCategoryAdd", this::albumCategoryAdd);
        endpoints.put("Teacher/AlbumCategoryEdit", this::albumCategoryEdit);
        endpoints.put("Teacher/AlbumCategoryDelete", this::albumCategoryDelete);
        endpoints.put("Video/VideoCategoryList", this::videoCategoryList);
        endpoints.put("AlbumVideo/VideoGetAll", this::videoGetAll);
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
            album.put("ALBUM_CATEGORY_DATE", java.time.LocalDateTime.now()
                    .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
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
}
