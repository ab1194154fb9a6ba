/*
 * Exercises the trial and licensing flow with real JavaFX controls. Each test starts from empty
 * preferences in Utility's package node, so the program acts as on its first start. The tests
 * cover what a first start stores and shows, the switch of the dialog from trial to expired after
 * 30 days, whole-day counting, and the refusal of a wrong license code without storing it.
 */
package com.tellatro.youtubedownloader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tellatro.youtubedownloader.license.Validation;

import java.util.Base64;
import java.util.Calendar;
import java.util.prefs.Preferences;

import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TrialTest
{
    @BeforeAll
    static void startFx()
    {
        // Loading fxml and building dialogs need the running platform.
        Fx.start();
    }

    @BeforeEach
    void firstStart() throws Exception
    {
        // This relies on Utility keeping its install date, serial and license in this node;
        // clearing it makes every test a first start.
        Preferences.userNodeForPackage(Utility.class).clear();
    }

    @Test
    void firstStartStoresInstallDateAndSerialAndShowsDaysLeft() throws Exception
    {
        // The layout is loaded on the application thread without being shown.
        RootLayoutController controller = Fx.call(() -> {
            FXMLLoader loader = new FXMLLoader(MainApp.class.getResource("/fxml/RootLayout.fxml"));
            loader.load();
            return loader.getController();
        });
        assertEquals("Register(30d left)", controller.btnRegister.getText());
        assertTrue(controller.btnRegister.isVisible());
        assertEquals(2, controller.mainTabPane.getTabs().size());
        assertNotNull(Utility.getInstallDate());
        assertEquals(8, Utility.getSerialCode().length());
        // The install date was stored just now, so no whole day has passed.
        assertEquals(0L, controller.getInstallDateDiff());
    }

    @Test
    void trialStatusFollowsDaysSinceInstall() throws Exception
    {
        Utility.setSerialCode("ABCD1234");
        // 30 days still gives Trial with a Cancel button; 31 days gives Expired with three buttons
        // and no Cancel, so the limit falls between the two. The null arguments are accepted here.
        TrialDailogBox trial = Fx.call(() -> new TrialDailogBox(30L, null, null));
        assertEquals(TrialDailogBox.SoftwareStatus.Trial, trial.softwareStatusFlag);
        assertTrue(trial.dialog.getDialogPane().getButtonTypes().contains(ButtonType.CANCEL));

        TrialDailogBox expired = Fx.call(() -> new TrialDailogBox(31L, null, null));
        assertEquals(TrialDailogBox.SoftwareStatus.Expired, expired.softwareStatusFlag);
        assertEquals(3, expired.dialog.getDialogPane().getButtonTypes().size());
        assertFalse(expired.dialog.getDialogPane().getButtonTypes().contains(ButtonType.CANCEL));
    }

    @Test
    void daysDiffCountsWholeDays()
    {
        Calendar installed = Calendar.getInstance();
        Calendar now = (Calendar) installed.clone();
        // 31 × 24 − 1 = 743 hours is one hour short of 31 days, about 30.96 days, and the expected
        // 30 shows that partial days are dropped, not rounded.
        now.add(Calendar.HOUR, 31 * 24 - 1);
        assertEquals(30L, Utility.getDaysDiff(installed, now));
    }

    @Test
    void wrongLicenseCodeIsRefusedAndNotStored() throws Exception
    {
        Utility.setSerialCode("ABCD1234");
        // A well-formed Base64 value of 64 bytes. The later calls try text that is not Base64, a
        // null serial and an empty code, and every one must be refused.
        String signatureSized = Base64.getEncoder().encodeToString(new byte[64]);
        Validation validation = new Validation();
        assertFalse(validation.Validate("ABCD1234", signatureSized));
        assertFalse(validation.Validate("ABCD1234", "not-a-code"));
        assertFalse(validation.Validate(null, signatureSized));
        assertFalse(validation.Validate("ABCD1234", ""));

        Fx.call(() -> {
            TrialDailogBox box = new TrialDailogBox(31L, null, null);
            // The license field is found by its prompt text among the dialog's text fields. The
            // cast assumes that every .text-field node is a TextField.
            TextField license = (TextField) box.dialog.getDialogPane().lookupAll(".text-field").stream()
                    .filter(node -> "Enter License Number".equals(((TextField) node).getPromptText()))
                    .findFirst().get();
            license.setText(signatureSized);
            // The first button type is taken to be the register button, so this depends on the
            // order in which the dialog adds them.
            Button register = (Button) box.dialog.getDialogPane().lookupButton(
                    box.dialog.getDialogPane().getButtonTypes().get(0));
            // fire runs the button's action without the dialog being shown.
            register.fire();
            return null;
        });
        // After the refusal no license code may have been stored.
        assertNull(Utility.getLicenseCode());
    }
}
