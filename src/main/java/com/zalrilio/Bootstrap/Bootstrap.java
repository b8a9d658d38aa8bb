/*
 * Starts a program by loading a named class from a directory under the current working directory
 * through a new URLClassLoader. It creates the class with its no-argument constructor, casts it to
 * BootstrapSupport and calls boot with the config path placed before the forwarded arguments. If
 * any step throws, it prints the trace and tries again with the backup directory, class and
 * config. A second failure is only printed.
 */
package com.zalrilio.Bootstrap;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

public class Bootstrap
{
 public static final String separator = System.getProperty("file.separator");

 public Bootstrap(String cp, String sCls, String cp_cfg, String cp_bk, String sCls_bk, String cp_cfg_bk, String[] args)
 {
  // An empty File resolves to the working directory, so each classpath argument is taken as
  // relative to it.
  String libPath = new File("").getAbsolutePath();
  String[] bootArgs = new String[args.length+1];
  // Copies the args into slots 1 onward and leaves slot 0 for the config, so three forwarded args
  // become a four-element array.
  for (int i=args.length; i-->0;)bootArgs[i+1] = args[i];

  try
  {
   // try to load the main class first
   File dir = new File(libPath + separator + cp);
   URL[] urls = new URL[] {dir.toURL()};
   ClassLoader cl = new URLClassLoader(urls);

   Class cls = cl.loadClass(sCls);
   // The loaded class needs an accessible no-argument constructor, or this throws and the backup
   // path runs.
   Object bootObj = cls.newInstance();
   bootArgs[0]  = cp_cfg;
   ((BootstrapSupport)bootObj).boot(bootArgs);
  }
  catch(Exception ex)
  {
   ex.printStackTrace();
   try{
    File dir = new File(libPath + separator + cp_bk);
    URL[] urls = new URL[] {dir.toURL()};
    ClassLoader cl = new URLClassLoader(urls);

    Class cls = cl.loadClass(sCls_bk);
    Object bootObj = cls.newInstance();
    bootArgs[0]  = cp_cfg_bk;
    ((BootstrapSupport)bootObj).boot(bootArgs);
   }
   catch(Exception ex2)
   {
    ex2.printStackTrace();
   }
  }

 }

 public static void main(String[] args)
 {
  // With fewer than nine arguments it prints usage and exits with status 0; any arguments past the
  // ninth are ignored.
  if (args.length<9)
  {
   System.out.println("Usage: Bootstrap " +
                      "<bootstrap classpath> " +
                      "<bootstrap class> " +
                      "<bootstrap config> " +
                      "<bk bootstrap classpath> " +
                      "<bk bootstrap class> " +
                      "<bk bootstrap config> " +
                      "<classpath> " +
                      "<class> " +
                      "<class config>");
   System.exit(0);
  }
  new Bootstrap(args[0], args[1], args[2], args[3], args[4], args[5],
                new String[] {args[6],args[7],args[8] });
 }
}
