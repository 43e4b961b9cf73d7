/*
 * Checks a Base64 signature over every byte of a stream, using MD5withRSA and an RSA public key
 * embedded as Base64 X.509 text. Any failure in decoding the key, reading the stream or verifying
 * is logged and returned as false.
 */
package unnamed;

import android.util.Log;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public final class SignatureVerifier {
   public static boolean verifySignature(String signature, InputStream stream) {
      boolean verified;
      try {
         byte[] keyBytes = Base64Decoder.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC6ZieTVz+du2v/HUb6FkEABYasbxSJzNGe3IA8bJw/SKh+uO1sgEIGolv2/qv8gR7Ujc2Ax2WM9N9mPsXwUiVQqx6Fq0VOPFzs3aSYNG0VifetnmV816uQzTJ9V6IS2sZmpYG/37O4dtH9UsqVYACQN2VU9CUjjbWT4XPqCTaKEwIDAQAB");
         X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
         PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
         Signature verifier = Signature.getInstance("MD5withRSA");
         verifier.initVerify(publicKey);
         byte[] buffer = new byte[1024];
         int read;

         // A read of 0 bytes adds nothing, and the loop ends only at end of stream, so the stream
         // is read to the end but not closed here.
         do {
            if((read = stream.read(buffer)) > 0) {
               verifier.update(buffer, 0, read);
            }
         } while(read != -1);

         byte[] signatureBytes = Base64Decoder.decode(signature);
         verified = verifier.verify(signatureBytes);
      } catch (Exception e) {
         Log.e("VerifySignature", "Verify Signature fail", e);
         verified = false;
      }

      return verified;
   }
}
