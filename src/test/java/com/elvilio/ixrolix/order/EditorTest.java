/*
 * Starts the one-field editors directly with an intent, with no server involved. The "flag" extra
 * picks the editor's title, hint and input type, and "info" fills the starting value. Each test
 * confirms from the toolbar and reads the result code and returned "info", or the refusal toast.
 */
package com.elvilio.ixrolix.order;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.AddSendInfoActivity;
import com.elvilio.ixrolix.activity.mall.AddWordsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class EditorTest extends OrderScreens {

    /**
     * Starts the editor with "flag" choosing which field it edits and "info" as the value already
     * shown.
     */
    static <T extends android.app.Activity> T open(Class<T> editor, int flag, String info) {
        return Robolectric.buildActivity(editor, new Intent(RuntimeEnvironment.getApplication(), editor)
                .putExtra("flag", flag).putExtra("info", info)).setup().get();
    }

    @Test
    public void thePhoneEditorShowsItsTitleAndTheOldValueTakesElevenDigitsAndReturnsThem() {
        // Flag 6 is the creator-phone editor, which accepts digits only.
        AddSendInfoActivity phone = open(AddSendInfoActivity.class, 6, "138");
        EditText field = phone.findViewById(R.id.content_add_send_info__info);
        assertEquals("创建者电话", text(phone, R.id.base_toolbar__text));
        assertEquals("138", field.getText().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
        // Twelve digits are typed and eleven come back, so the field keeps only the first eleven.
        field.setText("138000011112");
        phone.findViewById(R.id.base_toolbar__right_text).performClick();
        assertEquals(25, shadowOf(phone).getResultCode());
        assertEquals("13800001111", shadowOf(phone).getResultIntent().getStringExtra("info"));
    }

    @Test
    public void anEmptyNameIsRefusedWhileEmptyRemarksAreReturned() {
        // Flag 5 is the name editor, which refuses an empty value with a toast and stays open.
        AddSendInfoActivity name = open(AddSendInfoActivity.class, 5, "");
        assertEquals("填写创建人姓名", ((EditText) name.findViewById(R.id.content_add_send_info__info)).getHint().toString());
        name.findViewById(R.id.base_toolbar__right_text).performClick();
        assertEquals("不能为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());

        // Flag 21 is the remarks editor, which accepts an empty value and returns "".
        AddWordsActivity remarks = open(AddWordsActivity.class, 21, "");
        assertEquals("备注", text(remarks, R.id.base_toolbar__text));
        remarks.findViewById(R.id.base_toolbar__right_text).performClick();
        assertEquals(25, shadowOf(remarks).getResultCode());
        assertEquals("", shadowOf(remarks).getResultIntent().getStringExtra("info"));
    }
}
