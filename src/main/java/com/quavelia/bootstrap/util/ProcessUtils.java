/*
 * Offers process helpers: killing a process by id through the platform's kill command, reading the
 * id of a running Process object by reflection on a private field, and locating the java
 * executable of the running runtime. getProcessId picks the field name from the Process class and
 * reads it. On Windows it treats the value as a native handle, which getWindowsProcessId turns
 * into an id through Kernel32, with a reflective fallback.
 */
package com.quavelia.bootstrap.util;

import com.quavelia.bootstrap.util.process.ProcessException;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import sun.management.VMManagement;

public class ProcessUtils {

    public static void destroyProcessById(final long processId) throws ProcessException {
        try {
            if (OSUtils.isWindows()) {
                // exec only launches the command without waiting, so the process may still be
                // alive on return and a failing kill goes unreported; only a launch failure raises
                // ProcessException.
                Runtime.getRuntime().exec("cmd /c TASKKILL /F /PID " + processId);
            } else {
                Runtime.getRuntime().exec("kill -9 " + processId);
            }
        } catch (IOException e) {
            throw new ProcessException("Failed to destroy process", e);
        }
    }

    public static long getProcessId(Process process)throws ProcessException {
        Class<?> processClass = process.getClass();
        String processIdFieldName = getProcessIdFieldName(processClass);
        long processId;
        try {
            processId = getProcessIdFieldValue(processClass, process, processIdFieldName);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new ProcessException("Failed to getting process id field value", e);
        }
        // The field name chosen earlier tells which platform the value came from; an unsupported
        // Process class has already thrown an unchecked IllegalStateException.
        if (processIdFieldName.equals("handle")) {
            return getWindowsProcessId(processId);
        } else {
            return processId;
        }
    }

    private static long getProcessIdFieldValue(Class<?> processClass, Process process, String processIdFieldName) throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField looks only at the exact runtime class, not its superclasses.
        Field field = processClass.getDeclaredField(processIdFieldName);
        try {
            field.setAccessible(true);
            return field.getLong(process);
        } finally {
            // Access is reset even when getLong throws.
            field.setAccessible(false);
        }
    }

    private static String getProcessIdFieldName(Class<?> processClass) {
        // The Windows test must run first, because java.lang.ProcessImpl also satisfies
        // isUnixProcess on every platform.
        if (isWindowsProcess(processClass)) {
            return "handle";
        } else if (isUnixProcess(processClass)) {
            return "pid";
        } else {
            throw new IllegalStateException("Process class " + processClass.getName() + " not supported");
        }
    }

    private static boolean isUnixProcess(Class<?> processClass) {
        return processClass.getName().equals("java.lang.UNIXProcess") ||
                processClass.getName().equals("java.lang.ProcessImpl");
    }

    private static boolean isWindowsProcess(Class<?> processClass) {
        // Matching is by exact class name, so any other implementation falls through to
        // IllegalStateException. Off Windows, java.lang.ProcessImpl is the Unix class with "pid".
        return processClass.getName().equals("java.lang.Win32Process") ||
                processClass.getName().equals("java.lang.ProcessImpl") && OSUtils.isWindows();
    }

    private static long getWindowsProcessId(long hnd)throws ProcessException {
        long pid;
        // Catching Throwable also covers errors such as a missing JNA native library, not just
        // exceptions.
        try {
            WinNT.HANDLE handle = new WinNT.HANDLE();
            // The raw handle value becomes a constant pointer so JNA can pass it as a HANDLE.
            handle.setPointer(Pointer.createConstant(hnd));
            pid = Kernel32.INSTANCE.GetProcessId(handle);
        } catch (Throwable t) {
            // Fall back to the current JVM's process id via the internal management bean
            try {
                RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
                Field jvm = runtime.getClass().getDeclaredField("jvm");
                jvm.setAccessible(true);
                VMManagement mgmt = (VMManagement) jvm.get(runtime);
                Method pid_method = mgmt.getClass().getDeclaredMethod("getProcessId");
                pid_method.setAccessible(true);
                Object val = pid_method.invoke(mgmt);
                // The management method may return Integer or Long, so both are widened to long.
                if (val instanceof Integer) {
                    pid = Long.parseLong(val.toString());
                } else {
                    pid = (Long) val;
                }
            } catch (Throwable throwable) {
                throw new ProcessException("Failed to get process id", throwable);
            }
        }
        return pid;
    }

    public static Optional<Path> findJrePath() {
        final var binPath = Paths.get(System.getProperty("java.home") + "/bin");
        if (!Files.exists(binPath) || !Files.isDirectory(binPath)) {
            return Optional.empty();
        }

        // The walk is recursive, and the first path named java or java.exe in walk order wins; an
        // I/O failure yields an empty result.
        try (final var listedFilesTree = Files.walk(binPath)) {
            return listedFilesTree.filter(path -> {
                final var name = path.getFileName().toString();
                return name.equals("java") || name.equals("java.exe");
            }).findFirst();
        } catch (final IOException ignored) {
            // ignored
        }
        return Optional.empty();
    }
}
