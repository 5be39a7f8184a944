/*
 * Builds an input screen from a server-supplied XMPP data form and returns the user's answers as a
 * submit form. newInstance stores the DataForm in the arguments through ParceledDataForm.
 * onCreateView unpacks it, and createLayoutDynamically inflates one row per supported field type,
 * tagging each input view with the field variable and recording the field in fieldsIds. When the
 * done button is pressed, registerFormXmpp looks those views up by tag, validates them, and hands
 * the finished form to the host activity through RegistrationFormFragmentListener, which onAttach
 * insists on. dob_date is shared by layout building, the date picker callback and submission.
 */
package com.cynolin.plusnumber.form;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynolin.R;
import com.cynolin.databinding.FragmentRegistrationFormBinding;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.utils.ConnectionUtils;
import com.cynolin.utils.DateConversionUtils;
import com.cynolin.utils.DatePickerDialogFragment;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.validation.Email;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.xdata.packet.DataForm;

/**
 * fragment to show registration form
 * @use {@link RegistrationFormFragment#newInstance}
 * to create an instance of this fragment.
 */
public class RegistrationFormFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Bundle key under which newInstance stores the ParceledDataForm and onCreateView reads it
     * back.
     */
    private static final String OutFormInfo = "out-form-info";
    /**
     * The four type names are matched against FormField.getType().toString() in
     * createLayoutDynamically; a field whose type matches none of them gets no view.
     */
    private static final String TEXT_SINGLE = "text-single";
    private static final String EMAIL = "email";
    private static final String DATE = "date";
    private static final String LIST_SINGLE = "list-single";
    private static final String TAG = "RegistrationFormFragment";

    /**
     * Field variables with special handling; they also serve as view tags, because every input is
     * tagged with its field variable.
     */
    public static final String VAR_FULL_NAME = "full_name";
    public static final String VAR_ADDRESS = "address";
    public static final String VAR_ID = "id";
    public static final String VAR_AGE = "age";
    public static final String VAR_EMAIL = "email";
    public static final String VAR_BIRTHDAY = "birthday";
    public static final String VAR_ID_TYPE = "id_type";

    private static final String VAR_FIRST_NAME = "first_name";
    private static final String VAR_LAST_NAME = "last_name";
    private static final String VAR_NIE = "NIE";
    public static final String VAR_DNI = "DNI";

    /**
     * Birth date used on submission: loaded from the phone profile when a date row is built,
     * replaced by onDateSet, and read by registerFormXmpp for the birthday field, where null
     * counts as no date.
     */
    Date dob_date;
    /**
     * Set by registerFormXmpp just before it calls isValidDocumentNumber, which reads it instead
     * of taking a parameter.
     */
    private String documentNumber;
    DataForm dataForm = null;
    @Bind(R.id.layout_fields) LinearLayout layoutFields;
    /**
     * Field variable to form field, filled while the layout is built; a repeated variable keeps
     * the last field. Because it is a HashMap, registerFormXmpp visits the fields in no fixed
     * order.
     */
    private HashMap<String, FormField> fieldsIds = new HashMap<>();

    private RegistrationFormFragmentViewModel viewModel;
    private RegistrationFormFragmentListener listener;

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     * @param dataForm
     * @return A new instance of fragment
     */
    public static RegistrationFormFragment newInstance(DataForm dataForm) {
        // The form is stored in the arguments rather than a field, so it is restored when the
        // system recreates the fragment.
        RegistrationFormFragment fragment = new RegistrationFormFragment();
        Bundle args = new Bundle();
        ParceledDataForm parceledDataForm = new ParceledDataForm(dataForm);
        args.putParcelable(OutFormInfo,parceledDataForm);
        fragment.setArguments(args);
        return fragment;
    }

    public RegistrationFormFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager adds the returned root
        // view to the container itself.
        FragmentRegistrationFormBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_registration_form, container, false);
        viewModel = new RegistrationFormFragmentViewModel(getContext());
        binding.signupTerms.setMovementMethod(LinkMovementMethod.getInstance());
        binding.setViewModel(viewModel);
        // Binding happens before the form is read so layoutFields is set when
        // createLayoutDynamically fills it, and the done button is wired to registerFormXmpp.
        ButterKnife.bind(this, binding.getRoot());

        final Bundle bundle = this.getArguments();
        if (bundle!=null) {
            // The layout is only built when the arguments carry a parceled form, as they do when
            // the fragment comes from newInstance.
            ParceledDataForm parceledDataForm = bundle.getParcelable(OutFormInfo);
            if (parceledDataForm!=null) {
                dataForm = parceledDataForm.getDataForm();

                createLayoutDynamically();
            }
        }

        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here means listener is non-null for as long as the fragment is attached, which
        // registerFormXmpp relies on when it reports the finished form.
        if (context instanceof RegistrationFormFragmentListener) {
            listener = (RegistrationFormFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to an activity it has left.
        listener = null;
    }

    /**
     * function that creates dynamically the layout of the ui form
     * it can be EditText, Date picker or Spinner
     */
    private void createLayoutDynamically() {
        // Clears rows from any earlier build so they are not duplicated. fieldsIds is not cleared,
        // but put replaces entries with the same variable.
        layoutFields.removeAllViewsInLayout();

        List<FormField> fields = dataForm.getFields();
        Log.d(TAG, "createLayoutDynamically fields " + fields);

        Activity context = getActivity();
        if (fields != null) {

            //Creo las vistas segun sea necesario
            for (FormField field : fields) {

                List<FormField.Option> options;
                // Copy of the field's options, in order, that backs the spinner adapter for
                // list-single fields; it stays empty when the field has no options.
                ArrayList<FormField.Option> items = new ArrayList<>();

                if (field == null) {
                    continue;
                }
                String var = field.getVariable();
                // Every non-null field is registered here, before its type is checked, so fields
                // without a view still reach registerFormXmpp. There, each branch skips a field
                // once its tag lookup returns null.
                fieldsIds.put(var, field);

                //agrego label
                String label = field.getLabel();
                //tipo de dato
                String type = field.getType().toString();

                options = field.getOptions();
                if (options != null) {
                    for(FormField.Option option : options) {
                        items.add(option);
                        Log.d(TAG, "createLayoutDynamically  options " + options.toString() + " option " + option);
                    }
                }

                Log.d(TAG, "createLayoutDynamically label " + label + " type " + type + " var " + var + " field " + field.toXML());


                // Each case inflates a row, tags the input with the field variable, and appends
                // the row to layoutFields; field order in the form gives row order on screen.
                switch (type) {
                    case TEXT_SINGLE:
                        View view = LayoutInflater.from(context).inflate(R.layout.filereg_form_edittext_item, null, false);
                        EditText editText = (EditText) view.findViewById(R.id.input);
                        editText.setHint(label);
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        // registerFormXmpp finds this EditText again through findViewWithTag(var).
                        editText.setTag(var);

                        //preload data item with profile name
                        if (var.compareToIgnoreCase(VAR_FULL_NAME) == 0) {
                            PhoneProfile phoneProfile = PhoneProfile.getPhoneProfile(getActivity());
                            String fullName = phoneProfile.getNickname();
                            if(!TextUtils.isEmpty(fullName)) {
                                editText.setText(fullName);
                            }
                        }
                        layoutFields.addView(view);
                        break;
                    case EMAIL:
                        View viewEmail = LayoutInflater.from(context).inflate(R.layout.filereg_form_edittext_item, null, false);
                        EditText editText2 = (EditText) viewEmail.findViewById(R.id.input);
                        editText2.setHint(label);
                        // The email variation asks the keyboard for an email-friendly layout;
                        // validation still happens in registerFormXmpp.
                        editText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        editText2.setTag(var);

                        PhoneProfile phoneProfile = PhoneProfile.getPhoneProfile(this.getActivity());
                        String email = phoneProfile.getEmail();
                        if (!TextUtils.isEmpty(email)) { editText2.setText(email); }
                        layoutFields.addView(viewEmail);
                        break;
                    case DATE:
                        View viewDate = LayoutInflater.from(context).inflate(R.layout.filereg_form_date_item, null, false);
                        EditText editText3 = (EditText) viewDate.findViewById(R.id.input);
                        editText3.setHint(label);
                        // The tag goes on the EditText so onDateSet and registerFormXmpp can find
                        // it, while the click listener on the whole row opens the picker.
                        editText3.setTag(var);

                        PhoneProfile phoneProfile2 = PhoneProfile.getPhoneProfile(this.getActivity());
                        // Loading the profile date here means submission uses the stored birth
                        // date unless the user picks another in the dialog.
                        dob_date = phoneProfile2.getBirthDate();

                        if (dob_date==null) {
                            // When no date is known, today's date is only displayed; dob_date
                            // stays null, so a required birthday is still reported as empty on
                            // submit.
                            editText3.setText(DateConversionUtils.getDateFormated(new Date()));
                        } else {
                            editText3.setText(DateConversionUtils.getDateFormated(dob_date));
                        }
                        viewDate.setOnClickListener(v -> showDatePickerDialog());
                        layoutFields.addView(viewDate);
                        break;
                    case LIST_SINGLE:
                        // Creating adapter for spinner
                        ArrayAdapter<FormField.Option> dataAdapter = new ArrayAdapter<FormField.Option>(getActivity(), android.R.layout.simple_spinner_item, items) {
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View v = super.getView(position, convertView, parent);
                                ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                ((TextView) v).setTextColor(Color.BLACK);
                                return v;
                            }
                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                                View v = super.getDropDownView(position, convertView, parent);
                                v.setBackgroundResource(R.drawable.list_selector_holo_light);
                                ((TextView) v).setTextColor(Color.BLACK);
                                return v;
                            }
                        };
                        View viewSpinner = LayoutInflater.from(context).inflate(R.layout.filereg_form_spinner_item, null, false);
                        Spinner spinner = (Spinner) viewSpinner.findViewById(R.id.spinner);
                        // attaching data adapter to spinner
                        spinner.setAdapter(dataAdapter);
                        // The tag goes on the Spinner itself so registerFormXmpp's instanceof
                        // Spinner check sends this field's selected option.
                        spinner.setTag(var);

                        // A click anywhere on the row is forwarded to the spinner, which opens its
                        // dropdown.
                        viewSpinner.setOnClickListener(v -> spinner.performClick());
                        layoutFields.addView(viewSpinner);
                        break;

                    default:
                        break;
                }
            }
        }
        // Informs the view model that the form rows have been built.
        viewModel.dataFormSet();
        // getView() returns null until onCreateView has returned, so the check keeps invalidate
        // from running on a missing view.
        View layoutView = getView();
        if (layoutView!=null) {
            getView().invalidate();
        }

    }

    /**
     * checks if id number is valid taking into account the id type  NIF, NIE, or DNI or Others
     */
    private boolean isValidDocumentNumber() {
        // Reads the selected option of the view tagged id_type. For NIE or DNI it applies the
        // checksum in isNifNie; for any other or missing type it only requires more than five
        // characters, so "12345" fails and "123456" passes. documentNumber must be non-null, which
        // registerFormXmpp ensures by checking it is not empty first.
        boolean isValid;
        String typeDocNumber = null;

        Spinner spinner = null;
        View view = getView();
        if (view!=null) {
            spinner = (Spinner)getView().findViewWithTag(VAR_ID_TYPE);
        }
        if (spinner != null) {
            FormField.Option idType = (FormField.Option)spinner.getSelectedItem();
            typeDocNumber = idType.getValue();
        }

        if (typeDocNumber!=null && (typeDocNumber.equals(VAR_NIE) || typeDocNumber.equals(VAR_DNI))) {
          // checks if id number is valid taking into account the id type validation algorithm
            isValid = isNifNie(documentNumber);
        } else {
            //if it less or equals than five is not a valid id number
            isValid = (documentNumber.length() > 5);
        }
        Log.d(TAG, "isValid typeDocumentNumber " + typeDocNumber + " isValid " + isValid);
        return isValid;
    }

    /**
     * Returns false for null. Otherwise it strips every non-alphanumeric character, maps a leading
     * X, Y or Z to a digit, and requires one to eight digits followed by one check letter. The
     * letter must equal the table letter at the number modulo 23. Example: "12345678-z" becomes
     * "12345678z"; 12345678 % 23 = 14, the letter at index 14 is Z, and it matches ignoring case,
     * so the result is true.
     */
    private boolean isNifNie(String rawNif) {
        boolean nifNieCorrect = false;
        String nif = "";
        String letra = "";

        if (rawNif != null) {

            //		Mantiene únicamente letras y números.
            nif = rawNif.replaceAll("[^0-9A-Za-z]", "");

            // NIE prefix letters X, Y, Z stand for the digits 0, 1, 2
            if(nif.toUpperCase(Locale.US).startsWith("X")){
                // Example: "X1234567L" becomes "01234567L"; 1234567 % 23 = 19, the letter at index
                // 19 is L, so it matches.
                nif = "0" + nif.substring(1);
            }
            else if(nif.toUpperCase(Locale.US).startsWith("Y")){
                nif = "1" + nif.substring(1);
            }
            else if(nif.toUpperCase(Locale.US).startsWith("Z")){
                nif = "2" + nif.substring(1);
            }

            // The whole string must match, so extra characters, more than eight digits, or a
            // letter outside the table make the result false.
            Pattern nifPat = Pattern.compile("(\\d{1,8})([TRWAGMYFPDXBNJZSQVHLCKEtrwagmyfpdxbnjzsqvhlcke])");
            Matcher nifMat = nifPat.matcher(nif);
            if (nifMat.matches()) {
                letra = nifMat.group(2);

                //		Calcular el resto de la división por 23 de la cadena numérica.
                //		De acuerdo con una tabla que relaciona el resto con la letra correspondiente, deducir las letras 	posibles que tendría ese número de DNI/NIF.
                long nifVal = Long.parseLong(nifMat.group(1));
                String letras = "TRWAGMYFPDXBNJZSQVHLCKE";

                // The remainder lies in 0..22, and each value picks exactly one of the 23 letters.
                int nifRem = (int) (nifVal % 23);
                String reference = letras.substring(nifRem, nifRem+1);
                //		Comparar con la letra extraída inicialmente. Si coinciden se considerará que el DNI es correcto.
                nifNieCorrect = reference.equalsIgnoreCase(letra);
            }
        }
        return nifNieCorrect;
    }




    /**
     * Returns null for text that Integer.valueOf rejects, such as an empty string, "30 " with a
     * trailing space, or a number beyond int range; registerFormXmpp treats null as an invalid
     * age.
     */
    private Integer parseAge(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Runs on the done button through the view binder and only when a connection is available and
     * the view exists. Every recorded field is handled by variable: a spinner option, the id
     * number, an age, the birthday, or plain text. Each field is checked, gets an error on its
     * view if invalid, and is added to a submit form when it has a value. All fields are processed
     * even after a failure, so every error shows at once. The listener receives the form only if
     * no check failed.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.done_Button)
    void registerFormXmpp() {
        // Send all provided information as a Data Form

        View fragmentView = getView();
        Activity activity = getActivity();
        if (ConnectionUtils.checkConnection(activity) && fragmentView != null) {
            boolean valid = true;

            Form formToSend = new Form(DataForm.Type.submit);
            Set<String> keys = fieldsIds.keySet();
            String value;
            String var;
            FormField formField;
            EditText inputEditText;
            TextView inputText;

            for (String idS : keys) {
                var = null;
                formField = fieldsIds.get(idS);
                if (formField != null) {
                    var = formField.getVariable();
                }
                // id_type is always read from a spinner, and any other field whose tagged view is
                // a Spinner takes this branch too.
                if (var != null && (var.equals(VAR_ID_TYPE) || fragmentView.findViewWithTag(var) instanceof Spinner)) {
                    // Every list field is a Spinner tagged with its variable; its selected option
                    // is sent.
                    Spinner  spinnerId = (Spinner) fragmentView.findViewWithTag(var);
                    if (spinnerId!=null) {
                        FormField.Option idType = (FormField.Option)spinnerId.getSelectedItem();
                        value = idType.getValue();
                        if (formField.isRequired()) {
                            // &= keeps any earlier failure; an empty selection on a required list
                            // marks the whole form invalid.
                            valid &= !TextUtils.isEmpty(value);
                        }
                        // A selected option whose value is null is left out of the form.
                        if (value != null) {
                            FormField field = new FormField(var);
                            field.addValue(value);
                            formToSend.addField(field);
                        }
                    }
                } else if (var != null && var.equals(VAR_ID) ) {
                    inputEditText = (EditText) fragmentView.findViewWithTag(VAR_ID);

                    // id number has a special validation look up if it is DNI, NIE or others
                    if (inputEditText!=null) {
                        // Stored in the field first because isValidDocumentNumber reads
                        // documentNumber rather than a parameter.
                        documentNumber = inputEditText.getText().toString();

                        boolean isMandatory = formField.isRequired();
                        if (isMandatory) {
                            // if id number is empty we set an error and valid is false
                            if (TextUtils.isEmpty(documentNumber)) {
                                valid = false;
                                inputEditText.setError(getString(R.string.yuilopme_step2_document_number_empty_error));
                            } else {
                                boolean isValid = isValidDocumentNumber();
                                if (!isValid) {
                                    valid = false;
                                    inputEditText.setError(getString(R.string.yuilopme_step2_document_number_invalid_error));
                                }
                            }

                        }

                        // The number is still added when invalid, but valid is then false, so the
                        // form is never handed to the listener.
                        value = inputEditText.getText().toString();
                        if (value.trim().length() > 0) {
                            FormField field = new FormField(var);
                            field.addValue(value);
                            formToSend.addField(field);
                        }
                    }
                } else if (var != null && var.equals(VAR_AGE) ) {
                    //obtain age and converts it to birthdate
                    TextView inputAge = (TextView) fragmentView.findViewWithTag(VAR_AGE);
                    if (inputAge!=null && inputAge.getText()!=null) {
                        String ageText = inputAge.getText().toString();
                        // The age is sent as a birthday, under the birthday variable and not the
                        // age one. An age of 30 gives the current day and month with the year set
                        // 30 earlier.
                        Integer age = parseAge(ageText);
                        if (age != null) {
                            Calendar nowDate = Calendar.getInstance();
                            nowDate.setTimeInMillis(System.currentTimeMillis());

                            Calendar birthDate = Calendar.getInstance();
                            birthDate.setTimeInMillis(System.currentTimeMillis());
                            birthDate.set(Calendar.YEAR, nowDate.get(Calendar.YEAR)-age);
                            Date date = new Date(birthDate.getTimeInMillis());
                            String dateBirth = DateConversionUtils.getDateFormated(date);

                            if (!TextUtils.isEmpty(dateBirth)) {
                                FormField field = new FormField(VAR_BIRTHDAY);
                                field.addValue(dateBirth);
                                formToSend.addField(field);
                            } else if (formField.isRequired()) {
                                valid = false;
                                inputAge.setError(getString(R.string.yuilopme_step2_dob_empty_error));
                            }
                        } else {
                            // Text that does not parse as a whole number is always an error here,
                            // whether or not the field is required.
                            valid = false;
                            inputAge.setError(getString(R.string.yuilopme_step2_dob_empty_error));
                        }
                    }
                } else if (var != null && var.equals(VAR_BIRTHDAY) ) {

                    inputText = (TextView) fragmentView.findViewWithTag(VAR_BIRTHDAY);
                    if (inputText!=null && inputText.getText()!=null) {

                        Log.d(TAG, "registerFormXmpp view.getText() " + inputText.getText() + " dob_date  " + dob_date);

                        // The value sent comes from dob_date, not from the displayed text, which
                        // is only checked for being non-null.
                        if (dob_date != null) {

                            String dateBirth = DateConversionUtils.getDateFormated(dob_date);
                            Log.d(TAG, "registerFormXmpp date formatted-> " + dateBirth);
                            if (!TextUtils.isEmpty(dateBirth)) {
                                FormField field = new FormField(var);
                                field.addValue(dateBirth);
                                formToSend.addField(field);
                            } else if (formField.isRequired()) {
                                valid = false;
                                inputText.setError(getString(R.string.yuilopme_step2_dob_empty_error));
                            }

                        } else {
                            if (formField.isRequired()) {
                                valid = false;
                                inputText.setError(getString(R.string.yuilopme_step2_dob_empty_error));
                            }
                        }
                    }
                } else {
                    // Covers every remaining field, including email and name fields, whose view is
                    // expected to be an EditText tagged with its variable.
                    inputEditText = (EditText) fragmentView.findViewWithTag(var);
                    if (inputEditText!=null) {
                        if (formField!=null && formField.isRequired()) {
                            if (var != null) {
                                // For a required field, a non-empty email must also pass
                                // Email.isValidEmail. An empty field always fails, but only name,
                                // address and email fields get an error message.
                                boolean fieldNotEmpty = !TextUtils.isEmpty(inputEditText.getText());
                                if (fieldNotEmpty) {
                                    // check email
                                    if (var.equals(VAR_EMAIL)) {
                                        boolean validMail = Email.isValidEmail(inputEditText.getText());
                                        Log.d(TAG,"var " + var + " validMail  " + validMail);
                                        if (!validMail) {
                                            valid = false;
                                            inputEditText.setError(getString(R.string.yuilopme_step2_email_invalid_error));
                                        }
                                    }
                                } else {
                                    valid = false;
                                    if (var.equals(VAR_FULL_NAME) || var.equals(VAR_FIRST_NAME) || var.equals(VAR_LAST_NAME)) {
                                        inputEditText.setError(getString(R.string.yuilopme_step2_name_empty_error));
                                    }
                                    if (var.equals(VAR_ADDRESS)) {
                                        inputEditText.setError(getString(R.string.yuilopme_step2_address_empty_error));
                                    }
                                    if (var.equals(VAR_EMAIL)) {
                                        inputEditText.setError(getString(R.string.yuilopme_step2_email_empty_error));
                                    }
                                }
                            }
                        }
                        value = inputEditText.getText().toString();
                        // Blank or whitespace-only text is not sent, though a required blank field
                        // has already failed above.
                        if (var!= null && value.trim().length() > 0) {
                            FormField field = new FormField(var);
                            field.addValue(value);
                            formToSend.addField(field);
                        }
                    }
                }
            }
            DataForm xmlForm = formToSend.getDataFormToSend();
            // listener is non-null here because onAttach requires the host to implement it.
            if (valid && xmlForm != null) {
                listener.onDataSent(xmlForm);
            }
        } else {
            // Nothing is validated or sent without a connection; a short toast tells the user
            // instead.
            Log.e(TAG, "[registerFormXmpp] No internet connection available, abort");
            Toast.makeText(activity, getString(R.string.internet_connection_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        // DatePicker reports months 0-11; the month is shifted to 1-12 before it reaches
        // DateConversionUtils, so March arrives as 2 and is passed as 3.
        month = month + 1;
        // Updating dob_date here means registerFormXmpp sends the picked date rather than
        // re-reading the localized text.
        dob_date = DateConversionUtils.getDate(year,month,day);
        String dateText = DateConversionUtils.getDateLocalized(getActivity(),year,month,day);

        Log.d(TAG,"dateText  " +dateText);

        // The localized text is written to the view tagged birthday, but only when the view exists
        // and a text was produced.
        if (dateText != null && getView()!=null) {
            ((TextView) getView().findViewWithTag(VAR_BIRTHDAY)).setText(dateText);
        }
    }

    /**
     * Opens the date picker on dob_date, or today's day and month 18 years back when no date is
     * known. The month stays 0-based from Calendar, and year, month and day are passed as the
     * Year, Month and Day arguments. The dialog fragment is constructed with this fragment, so the
     * chosen date comes back through onDateSet.
     */
    private void showDatePickerDialog() {
        // Use the birth date, or the current date, as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year;
        if (dob_date!=null) {
            c.setTime(dob_date);
        }
        year = c.get(Calendar.YEAR);
        if (dob_date==null) {
            year = year - 18; //caso predeterminado 18 years
        }
        int month =  c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        Bundle arguments = new Bundle();
        arguments.putInt("Year", year);
        arguments.putInt("Month", month);
        arguments.putInt("Day", day);
        DialogFragment newFragment = new DatePickerDialogFragment(this);
        newFragment.setArguments(arguments);
        // display the dialog fragment.
        newFragment.show(getActivity().getSupportFragmentManager(), "fragment_date_picker");
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface RegistrationFormFragmentListener {
        /**
         * Called by registerFormXmpp with the finished submit form, and only when every check has
         * passed.
         */
        void onDataSent(DataForm xmlForm);
    }
}
