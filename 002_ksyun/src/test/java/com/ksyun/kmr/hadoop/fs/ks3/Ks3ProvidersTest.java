/*
 * Checks how the configured authorization provider decides access to the bucket. Without keys the
 * default provider gets a 403. The STS provider supplies temporary credentials that carry a
 * security token. The Ranger provider refuses operations matching its deny rules with an
 * AccessControlException that names the user.
 */
package com.ksyun.kmr.hadoop.fs.ks3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ksyun.kmr.hadoop.fs.ks3.auth.RangerAuthorizationProvider;
import com.ksyun.kmr.hadoop.fs.ks3.auth.StsAuthorizationProvider;
import com.ksyun.ks3.exception.Ks3ServiceException;
import com.ksyun.sts.auth.client.LocalStsAuthClient;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.security.AccessControlException;
import org.apache.hadoop.security.UserGroupInformation;
import org.junit.Test;

/** Job 4: the authorization providers. */
public class Ks3ProvidersTest extends Ks3TestBase {
  private final byte[] data = "data".getBytes();

  private Configuration noKeys() {
    // Starts from the usual test configuration and removes only the two keys.
    Configuration conf = conf();
    conf.unset("fs.ks3.access.key");
    conf.unset("fs.ks3.secret.key");
    return conf;
  }

  @Test
  public void defaultProviderNeedsKeys() throws Exception {
    // Writes with keys through the instance open stores in the field fs and closes it. The keyless
    // instance opened next replaces it in that field, so closeFs releases that one.
    write(open(conf()), new Path("/f"), data);
    fs.close();
    FileSystem fs = open(noKeys());
    try {
      fs.listStatus(new Path("/"));
      fail("requests without keys are refused");
    } catch (Ks3ServiceException e) {
      // The refusal reaches the caller as Ks3ServiceException itself, carrying status 403.
      assertEquals(403, e.getStatusCode());
    }
  }

  @Test
  public void stsProviderGivesTemporaryCredentials() throws Exception {
    Configuration conf = noKeys();
    conf.setClass("fs.ks3.authorization.provider.class", StsAuthorizationProvider.class, Object.class);
    conf.setClass("fs.ks3.sts.auth.plugin.client.impl", LocalStsAuthClient.class, Object.class);
    FileSystem fs = open(conf);
    write(fs, new Path("/sts/f"), data);
    assertArrayEquals(data, read(fs, new Path("/sts/f")));
    assertNotNull(((Ks3FileSystem) fs).getStore().getProvider().getCredentials().getSecurityToken());
  }

  @Test
  public void rangerAllowsAndDenies() throws Exception {
    String user = UserGroupInformation.getCurrentUser().getShortUserName();
    Configuration conf = noKeys();
    conf.setClass("fs.ks3.authorization.provider.class", RangerAuthorizationProvider.class, Object.class);
    // Rules are comma-separated user:ACTION:path entries, and * stands for any user, so nobody may
    // read /secret and this user may not write under /private.
    conf.set("fs.ks3.ranger.stub.deny", user + ":WRITE:/private, *:READ:/secret");
    FileSystem fs = open(conf);
    write(fs, new Path("/public/f"), data);
    assertArrayEquals(data, read(fs, new Path("/public/f")));
    for (Path denied : new Path[] {new Path("/private/f"), new Path("/secret"), new Path("/private/d")}) {
      try {
        // The last path segment picks the action: f is a write, d a mkdirs, and anything else a
        // listing.
        if (denied.getName().equals("f")) {
          write(fs, denied, data);
        } else if (denied.getName().equals("d")) {
          fs.mkdirs(denied);
        } else {
          fs.listStatus(denied);
        }
        fail("denied: " + denied);
      } catch (AccessControlException expected) {
        assertTrue(expected.getMessage().contains(user));
      }
    }
  }
}
