/*
 * Tests the support form from end to end, then two behaviors of ZenDeskTicketAdapter on their own.
 * The first test shakes a simulated accelerometer on SettingsActivity and follows the started
 * intent into ZenDeskActivity. It waits for the fields loaded from the help-desk server, fills
 * them, ticks the logs box and sends. It then runs SendLogsService and waits until the ticket's
 * last comment has a logcat upload. It is skipped unless a server listens on helpdesk.example port
 * 443 and its data file is present. The other two tests show that the adapter sends a form built
 * from field values even when no rows are laid out, refuses one with an empty field, and keeps a
 * chosen spinner option when the row is bound again.
 */
package com.cynolin.support;

import static com.cynolin.service.StandIns.listening;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cynolin.R;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.databinding.ItemZenDeskTicketFieldSpinnerBinding;
import com.cynolin.databinding.ItemZenDeskTicketFieldTextBinding;
import com.cynolin.support.model.ZenDeskCustomFieldOption;
import com.cynolin.support.model.ZenDeskTicketField;
import com.cynolin.settings.SettingsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shaking the phone on a screen opens the support form; the form's fields (with their labels)
 * come from the help desk, and a filled form becomes a ticket, with the logs attached. Uses the
 * help-desk stand-in (stubs/servers); skipped when it is not running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class, qualifiers = "w360dp-h1600dp")
public class ZenDeskActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bindRealServices() {
        // Screens bind XMPPService and ShakeService, created and bound as Android would.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void clear() {
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void shakeOpensSupportAndTheFilledFormBecomesATicket() throws Exception {
        // Assume skips the test, rather than failing it, when nothing listens there.
        Assume.assumeTrue("help-desk stand-in not running", listening("helpdesk.example", 443));
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added to the shadow sensor manager so a listener can register for
        // it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setTimestamp(1).setValues(new float[] {30f, 0f, 9.8f}).build());
        idle();
        // Support is started from the settings screen, so its intent is read from that activity's
        // shadow.
        Intent support = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZenDeskActivity.class.getName(), support.getComponent().getClassName());

        // The recorded intent is replayed by hand to build the support screen, since Robolectric
        // does not start it on its own.
        ZenDeskActivity activity = Robolectric.buildActivity(ZenDeskActivity.class, support).setup().get();
        RecyclerView fields = (RecyclerView) activity.findViewById(R.id.fields_rv);
        // Four rows are expected from the server's form. The tall screen qualifier keeps all four
        // laid out as children of the RecyclerView.
        waitFor(() -> fields.getChildCount() == 4);
        assertEquals("the fields have their labels", "Subject",
                String.valueOf(((TextInputLayout) ((ViewGroup) fields.getChildAt(0)).getChildAt(0)).getHint()));
        // One entry per row. The null marks the spinner row, which gets its option by selection
        // rather than by text.
        String[] typed = {"Calls drop", "My calls end after a minute", null, "Pixel"};
        for (int i = 0; i < typed.length; i++) {
            ViewDataBinding row = DataBindingUtil.getBinding(fields.getChildAt(i));
            if (row instanceof ItemZenDeskTicketFieldTextBinding) {
                ((ItemZenDeskTicketFieldTextBinding) row).valueEditText.setText(typed[i]);
            } else {
                ((ItemZenDeskTicketFieldSpinnerBinding) row).spinnerField.setSelection(1);
            }
        }
        // Ticking this box asks for the logs to be attached to the new ticket.
        activity.findViewById(R.id.logs_checkbox).performClick();
        idle();
        activity.findViewById(R.id.send_button).performClick();

        // The activity finishing after the send is taken as the sign that the ticket was created,
        // and the success toast is checked next.
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.zen_desk_success), ShadowToast.getTextOfLatestToast());

        // The logs go up to the ticket, the app's log (read with logcat) among them
        Intent logs = shadowOf(activity).getNextStartedService();
        // Skips any other services started along the way until the intent for SendLogsService.
        while (logs != null && !SendLogsService.class.getName().equals(logs.getComponent().getClassName())) {
            logs = shadowOf(activity).getNextStartedService();
        }
        assertNotNull("the logs are sent", logs);
        File tickets = new File("target/servers/http-data/zendesk_tickets.json");
        // The tickets file is looked for in this checkout's target folder. If the server was
        // started from elsewhere, the file is missing and the rest of the test is skipped.
        Assume.assumeTrue("the servers were started from another checkout", tickets.isFile());
        // The intent carries the new ticket's id, which is used to find the ticket in the server's
        // data.
        String ticket = logs.getStringExtra("ticket_id");
        // The service is not run automatically, so it is built and given the intent with start id
        // 1.
        Robolectric.buildService(SendLogsService.class, logs).create().startCommand(0, 1);
        // Waits until the logcat upload appears with a size above zero.
        waitFor(() -> attachedLog(ticket, tickets) > 0);
    }

    @Test
    public void rowsNotYetShownCountWithTheirValues() {
        // A form taller than the screen: no row of it has been laid out yet.
        List<ZenDeskTicketField> form = new ArrayList<>();
        // Two fields with values are used, and the adapter is never attached to a view, so no row
        // is ever bound.
        for (String value : new String[] {"Calls drop", "Pixel"}) {
            ZenDeskTicketField field = new ZenDeskTicketField();
            field.setValue(value);
            form.add(field);
        }
        List<List<ZenDeskTicketField>> sent = new ArrayList<>();
        ZenDeskTicketAdapter adapter = new ZenDeskTicketAdapter(app);
        adapter.setListener(new ZenDeskTicketAdapter.ZenDeskTicketAdapterListener() {
            @Override
            public void formInvalid() {
            }

            @Override
            public void onFormFilled(List<ZenDeskTicketField> fields) {
                sent.add(fields);
            }
        });
        adapter.setFields(form);
        // No views exist, so setFormFilled must read the values from the fields themselves. Both
        // are filled, and the form reaches the listener once.
        adapter.setFormFilled();
        assertEquals(1, sent.size());
        // The value is changed on the same field object the adapter holds.
        form.get(1).setValue("");
        adapter.setFormFilled();
        // An empty string counts as missing, so onFormFilled is not called again and the count
        // stays at one.
        assertEquals("an empty field keeps the form from being sent", 1, sent.size());
    }

    @Test
    public void aChosenOptionStaysWhenItsRowIsBoundAgain() {
        ZenDeskCustomFieldOption android = new ZenDeskCustomFieldOption();
        android.setName("Android");
        android.setValue("android");
        ZenDeskTicketField device = new ZenDeskTicketField();
        device.setTitle("Problem category");
        // A TAGGER field is shown as a spinner row, with its choices taken from setOptions.
        device.setTicketFieldType(ZenDeskTicketField.ZenDeskTicketFieldType.TAGGER);
        device.setOptions(Collections.singletonList(android));
        // A plain activity hosts the RecyclerView, so the adapter's rows are really laid out and
        // bound.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rows = new RecyclerView(screen);
        rows.setLayoutManager(new LinearLayoutManager(screen));
        ZenDeskTicketAdapter adapter = new ZenDeskTicketAdapter(screen);
        rows.setAdapter(adapter);
        screen.setContentView(rows);
        adapter.setFields(Collections.singletonList(device));
        // Lets the layout pass run, so row 0 exists before it is used.
        idle();
        ((ItemZenDeskTicketFieldSpinnerBinding) DataBindingUtil.getBinding(rows.getChildAt(0))).spinnerField.setSelection(1);
        idle();
        // Selecting position 1 stores the option's value, "android", not its name.
        assertEquals("android", device.getValue());

        // Scrolled away and back: the row is bound again.
        adapter.notifyItemChanged(0);
        // Rebinding sets the spinner again from the field, and that must not reset the stored
        // value.
        idle();
        assertEquals("android", device.getValue());
    }

    /** Size of the logcat file attached to the ticket in the help-desk stand-in's data, or 0. */
    private static long attachedLog(String ticket, File tickets) {
        try {
            // Reads the ticket by its id and takes its comments. A missing file or key throws and
            // gives 0.
            JSONArray comments = new JSONObject(new String(Files.readAllBytes(tickets.toPath()), StandardCharsets.UTF_8))
                    .getJSONObject(ticket).getJSONArray("comments");
            // Only the last comment is read, and only its first upload token.
            JSONArray tokens = comments.getJSONObject(comments.length() - 1).getJSONArray("uploads");
            File uploads = new File(tickets.getParentFile(), "zendesk_uploads.json");
            // The uploads file maps each token to its attachments.
            JSONArray attachments = new JSONObject(new String(Files.readAllBytes(uploads.toPath()), StandardCharsets.UTF_8))
                    .getJSONArray(tokens.getString(0));
            for (int i = 0; i < attachments.length(); i++) {
                // The logcat file is found by the ending of its name, and other attachments are
                // passed over.
                if (attachments.getJSONObject(i).getString("file_name").endsWith("-logcat.txt")) {
                    return attachments.getJSONObject(i).getLong("size");
                }
            }
        } catch (Exception e) {
            // not attached yet
        }
        // 0 also covers the case where no logcat attachment is found, so waitFor keeps polling.
        return 0;
    }

    private static void idle() {
        // Advances the main looper's clock by 50 ms, so tasks posted with a delay within that time
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 tries, each after a 20 ms sleep, about six seconds of real time, with the
        // looper advanced on every pass.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Checks once more at the end, so a timeout fails the test here.
        assertTrue(condition.getAsBoolean());
    }
}
