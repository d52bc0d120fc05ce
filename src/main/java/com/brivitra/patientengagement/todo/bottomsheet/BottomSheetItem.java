/*
 * Holds the fixed set of More-sheet entries. Each constant carries the string resource shown as
 * its row label, which the sheet controller reads when it builds its rows.
 */
package com.brivitra.patientengagement.todo.bottomsheet;

import com.brivitra.patientengagement.todo.R;

/**
 * An entry of the to-do screen's More sheet.
 */
public class BottomSheetItem {

    /**
     * The entries the sheet can show, each with its label.
     */
    public enum ItemId {
        SHOW_FINISHED_TASKS(R.string.wp_todo_bottomsheet_show_finished_tasks),
        CREATE_TASK(R.string.wp_todo_bottomsheet_create_task),
        MANAGE_REMINDERS(R.string.wp_todo_bottomsheet_manage_reminders),
        ANSWER_QUESTIONNAIRE(R.string.wp_todo_bottomsheet_answer_questionnaire),
        RECORD_SYMPTOM(R.string.wp_todo_bottomsheet_record_symptom);

        /**
         * A string resource id that is passed to TextView.setText, not the text itself.
         */
        private final int labelResource;

        ItemId(int labelResource) {
            this.labelResource = labelResource;
        }

        public int getLabelResource() {
            return labelResource;
        }
    }
}
