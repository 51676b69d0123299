/*
 * A dialog whose body is the input layout inflated in onCreate; both accessors look the text field
 * up by id on each call.
 */
package com.nortetra.dhammapada;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nortetra.dhammapada.en_buddharakkhita.R;

class InputDialog extends AlertDialog {

   InputDialog(Context context) {
      super(context);
   }

   EditText findInputField() {
      return (EditText) findViewById(R.id.input_text);
   }
      
   String readInputText() {
      return ((EditText) findViewById(R.id.input_text)).getText().toString();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      View view = getLayoutInflater().inflate(R.layout.input, null);
      setView(view);
      // setView runs first so that the parent's onCreate builds the dialog with this view.
      super.onCreate(savedInstanceState);
   }

}
