/*
 * Uses the JDK's built-in Ed25519 support to verify that the license code signs the serial code's
 * UTF-8 bytes. On each call, the stored key is parsed from hex text into an X.509 public key spec.
 * Every failure path returns false instead of throwing.
 */
package com.tellatro.youtubedownloader.license;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HexFormat;

/**
 * Checks a license code: the Base64 Ed25519 signature of the user's serial code, made with the
 * vendor's private key. Only the public key is held here.
 */
public class Validation
{
    private static final String PUBLIC_KEY = "302a300506032b6570032100"
            + "43ed7a908e7021695fe1e11c26644731c9645470461b88d37470cff9bfc37302";

    public boolean Validate(String serialCode, String licenseCode)
    {
        // Null or empty inputs are rejected before any key work.
        if (serialCode == null || serialCode.isEmpty() || licenseCode == null || licenseCode.isEmpty())
            return false;
        try
        {
            PublicKey publicKey = KeyFactory.getInstance("Ed25519")
                    .generatePublic(new X509EncodedKeySpec(HexFormat.of().parseHex(PUBLIC_KEY)));
            Signature signature = Signature.getInstance("Ed25519");
            signature.initVerify(publicKey);
            signature.update(serialCode.getBytes(StandardCharsets.UTF_8));
            // Uses the basic Base64 decoder, so URL-safe characters or line breaks in a pasted
            // code make decode throw, which ends in false.
            return signature.verify(Base64.getDecoder().decode(licenseCode));
        }
        catch (GeneralSecurityException | IllegalArgumentException ex)
        {
            // A code that is no Base64 or no signature of the right size is simply wrong.
            return false;
        }
    }
}
