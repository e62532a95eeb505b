/*
 * Fills a list preference with the saved VPN profiles. Each profile's name is shown as an entry,
 * and its UUID string is stored as that entry's value, so the saved choice identifies the profile
 * by UUID rather than by its name.
 */
package de.blinkt.openvpn.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;

import java.util.Collection;

public class DefaultVPNListPreference extends ListPreference {
    public DefaultVPNListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called only from the constructor, so the list reflects the profiles that exist when the
        // preference is created.
        setVPNs(context);
    }

    private void setVPNs(Context c) {
        Collection<VpnProfile> vpnProfiles = ProfileManager.getInstance(c).getProfiles();

        CharSequence[] entries = new CharSequence[vpnProfiles.size()];
        CharSequence[] entryValues = new CharSequence[vpnProfiles.size()];

        // The shared index keeps each name aligned with its UUID. Both arrays are sized from the
        // same collection, so with no profiles the list is simply empty.
        int i = 0;
        for (VpnProfile vpnProfile : vpnProfiles) {
            entries[i] = vpnProfile.getName();
            entryValues[i] = vpnProfile.getUUIDString();
            i++;
        }
        setEntries(entries);
        setEntryValues(entryValues);
    }
}
