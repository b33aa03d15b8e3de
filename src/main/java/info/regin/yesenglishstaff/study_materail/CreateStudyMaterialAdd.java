/*
 * Turns the inherited study material form into a create form. Six empty strings go to the parent
 * constructor, and then the save URL, the success text and the toolbar title are replaced.
 */
package info.regin.yesenglishstaff.study_materail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.regin.yesenglishstaff.login.Global;

/** The study material form, empty, saving a new material (UpdateStudyMaterialList was copied from it). */
public class CreateStudyMaterialAdd extends UpdateStudyMaterialList {

    public CreateStudyMaterialAdd() {
        super("", "", "", "", "", "");
        // These are set after super(...), so they replace whatever the parent constructor stored.
        save_url = Global.url + "StudyMaterial/StudyMaterialAdd";
        success_text = "Study Material Created Successfully";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        toolbar.setTitle("Create Study Material");
        return v;
    }
}
