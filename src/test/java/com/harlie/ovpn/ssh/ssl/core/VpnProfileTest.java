/*
 * Robolectric tests of profile handling. Two tests check that AppSettings.buildVpnConfig turns
 * stored preferences into config text. One parses a config through ConfigParser and compares
 * getConfigFile's rendering with an exact string. The last checks the string ids that checkProfile
 * returns for valid and broken profiles.
 */
package com.harlie.ovpn.ssh.ssl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mtk.tunnel.vpn.ph.HarliesApplication;
import mtk.tunnel.vpn.ph.R;
import unnamed.AppSettings;
import unnamed.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class VpnProfileTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Parses text with a fresh ConfigParser and converts it, so every call starts from default
     * options.
     */
    private static VpnProfile parse(String config) throws Exception {
        ConfigParser parser = new ConfigParser();
        parser.parseConfig(new StringReader(config));
        return parser.convertProfile();
    }

    /** buildVpnConfig puts the stored server into the profile's first connection and renders it. */
    @Test
    public void buildVpnConfigRendersStoredServer() {
        // commit finishes each write before buildVpnConfig reads. The first store gets a text with
        // the decoded token between "a" and "b"; the second gets the host and port.
        HarliesApplication.getPrefs().edit().putString(StringDecoder.decode(-73804144055198L), "a" + StringDecoder.decode(-68821981991838L) + "b").commit();
        HarliesApplication.getDataManager().edit().putString(StringDecoder.decode(-68087542584222L), "vpn.example.org")
                .putString(StringDecoder.decode(-68143377159070L), "443").commit();
        String config = new AppSettings(ctx).buildVpnConfig();
        // The rendered remote line gains udp, which no stored value names.
        assertTrue(config, config.contains("<connection>\nremote vpn.example.org 443 udp\n"));
    }

    /** With the DNS override on, a single stored DNS server is put into the config. */
    @Test
    public void buildVpnConfigTakesASingleDnsServer() {
        HarliesApplication.getPrefs().edit().putString(StringDecoder.decode(-73804144055198L), "a" + StringDecoder.decode(-68821981991838L) + "b")
                .putBoolean(StringDecoder.decode(-72348150141854L), true).putString(StringDecoder.decode(-72485589095326L), "1.1.1.1").commit();
        String config = new AppSettings(ctx).buildVpnConfig();
        // String.valueOf turns a null config into "null", so the test fails on the assertion
        // rather than with a NullPointerException.
        assertTrue(String.valueOf(config), String.valueOf(config).contains("dhcp-option DNS 1.1.1.1\n"));
    }

    /** Options it models come back in its own form, the others as written, the credentials inline. */
    @Test
    public void rendersParsedConfig() throws Exception {
        // No dev option is given. The expected text shows dev tun added, proto tcp moved onto the
        // remote line as tcp-client, the comment line dropped, and auth-user-pass replaced by an
        // inline block holding u and p.
        VpnProfile p = parse("client\nproto tcp\nremote h.example 1194\nauth-user-pass\n# note\n<ca>\nCERT\n</ca>\n"
                + "dhcp-option DNS 1.1.1.1\nverb 3\n<tls-auth>\nKEY\n</tls-auth>\n");
        p.mUsername = "u";
        p.mPassword = "p";
        // Unmodelled options (dhcp-option, verb and the tls-auth block) keep their text and order
        // after ca, and the output ends with one blank line.
        assertEquals("client\ndev tun\n<connection>\nremote h.example 1194 tcp-client\n</connection>\n"
                + "<auth-user-pass>\nu\np\n</auth-user-pass>\n<ca>\nCERT\n</ca>\ndhcp-option DNS 1.1.1.1\n"
                + "verb 3\n<tls-auth>\nKEY\n</tls-auth>\n\n", p.getConfigFile(ctx, true));
    }

    @Test
    public void checkProfileRefusesBrokenProfiles() throws Exception {
        // A plain remote passes, dev tap is refused, and port 70000, above 65535, is rejected.
        assertEquals(R.string.no_error_found, parse("remote h.example 443\n").checkProfile(ctx));
        assertEquals(R.string.tap_unsupported, parse("dev tap\nremote h.example\n").checkProfile(ctx));
        assertEquals(R.string.invalid_port, parse("remote h.example 70000\n").checkProfile(ctx));
    }
}
