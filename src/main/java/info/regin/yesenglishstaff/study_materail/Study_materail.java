package info.regin.yesenglishstaff.study_materail;

/** The Study Material tile's screen: the list of study materials, from which the rest opens. */
public class Study_materail extends ManageStudyMaterialList {
}
