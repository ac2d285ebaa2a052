/*
 * Reads /proc/cpuinfo once, line by line, in the private constructor reached through getInstance.
 * It keeps the processor name, core count, architecture number, feature bitmask, BogoMIPS and
 * hardware name as a snapshot that the getters return from then on. Each line is tried against a
 * fixed sequence of regular expressions, and the first match decides the line; setFamily and
 * setFeatures turn the matched text into the family code and the bitmask. After parsing, the
 * constructor stores the maximum clock from getCPUMaxFreqKHz. That method reads per-core sysfs
 * files, sized by getNumberOfCPUCores, and falls back to the "cpu MHz" field through
 * parseFileForValue and extractValue.
 */
package com.sohu.player;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CPU类型
 * CPU是否支持neon指令集
 * CPU是否支持vfpv3
 * CPU支持java指令集
 * CPU支持SWP指令
 * CPU支持16位THUMB指令
 * CPU支持Hafl_word加载/跳转指令
 * CPU支持乘加指令
 * CPU支持扩展DSP指令集
 * CPU支持浮点指令
 * CPU支持vfpv32的32个双字寄存器
 * CPU支持vfpv32的16个双字寄存器
 * CPU支持neon额外的单精度浮点指令
 * CPU支持64位处理
 */
public class CPUInfo {

    // CPU类型的定义
    public static final int CPUINFO_UNKNOWN = -1;
    /**
     * Family codes for mCPUFamily, which starts at 0; in this class only setFamily assigns it, and
     * only ARM, when the processor text contains "ARM" or "arm".
     */
    public static final int X86 = 2;
    public static final int ARM = 1;

    // CPU特征标记的定义
    private static final int ARM_V6 = 6; //ARMv6
    /**
     * Architecture thresholds compared with mArch as minimums (mArch >= ...), not as bits.
     */
    private static final int ARM_V7 = 7; //ARMv7
    private static final int ARM_V8 = 8; //ARMV8 64bit
    /**
     * Each feature flag is a distinct bit, so setFeatures can OR any combination into mFeatures
     * and the is-checks test single bits.
     */
    private static final int NEON = 1 << 9;
    private static final int VFPV3 = 1 << 6;
    private static final int JAVA = 1 << 10; //支持java指令
    private static final int SWP = 1; //支持SWP,SWPB指令
    private static final int THUMB = 1 << 2; //支持16位的THUMB指令
    private static final int HALF = 1 << 1; //支持半字加载和跳转指令
    private static final int FASTMULT = 1 << 3; //支持乘加指令（MLA）
    private static final int EDSP = 1 << 5; //支持增强型DSP指令
    private static final int VFP = 1 << 4; //支持浮点指令
    private static final int VFPV3D16 = 1 << 7; //支持向量浮点指令，有16个双精度寄存器
    private static final int VFPV3D32 = 1 << 8; //支持向量乘加指令，有32个双精度寄存器


    // CPU名字，如 BCM2835
    private String mProcessor;

    // CPU 核心数量
    private int mProcessorNumber;

    // CPU血统 如 ARMv6 ARMv7 ARMv8
    private int mArch;

    // CPU特征 如 neon, vfpv3
    private int mFeatures;

    /**
     * Raw text after "BogoMIPS:", kept unparsed; the last matching line wins, and it stays null
     * when none appears.
     */
    private String mBogoMIPS;

    // CPU 简称，如qualcomm，samsung
    private String mProcessorShort;

    // 硬件信息，如MTK6735
    private String mHardware;

    // 作为 ARMv7 的兜底
    private boolean mFakeArmV7;

    // CPU family
    private int mCPUFamily;

    /**
     * Highest maximum clock in kHz from getCPUMaxFreqKHz, or -1 when no source could be read.
     */
    private int mFrequence;

    private static CPUInfo mInstance;

    /**
     * Synchronized, so concurrent first callers share one instance and /proc/cpuinfo is parsed
     * only once per process; later calls return the same snapshot.
     */
    public static synchronized CPUInfo getInstance() {
        if (mInstance == null) {
            mInstance = new CPUInfo();
        }
        return mInstance;
    }

    private CPUInfo() {
        mProcessor = null;
        mProcessorNumber = 0;
        mArch = 0;
        mFeatures = 0;
        mHardware = null;
        mFakeArmV7 = false;
        mProcessorShort = null;
        mFrequence = 0;
        File file = new File("/proc/cpuinfo");
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        FileInputStream inputStream = null;
        try {
            // 逐行解析 /proc/cpuinfo
            inputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;

            // Patterns are case-sensitive and applied with find(), so "Processor" (the name line)
            // and "processor" (the per-core index line) are told apart only by the capital letter.
            Pattern processorPattern = Pattern.compile("Processor\\s*:\\s*(.*)");
            Pattern modelNamePattern = Pattern.compile("model name\\s*:\\s*(.*)");
            // \d* also accepts no digits, so every "processor :" line counts as one core; for
            // example, lines "processor : 0" through "processor : 7" give mProcessorNumber 8.
            Pattern processorNumberPattern = Pattern.compile("processor\\s*:\\s*\\d*");
            Pattern bogoMipsPattern = Pattern.compile("BogoMIPS\\s*:\\s*(.*)");
            Pattern featuresPattern = Pattern.compile("Features\\s*:\\s*(.*)");
            // (\d) captures a single digit: "CPU architecture: 7" gives 7, while "CPU
            // architecture: AArch64" fails here and falls through to archNamePattern.
            Pattern archNumberPattern = Pattern.compile("CPU architecture\\s*:\\s*(\\d)");
            Pattern archNamePattern = Pattern.compile("CPU architecture\\s*:\\s*(.*)");
            Pattern hardwarePattern = Pattern.compile("Hardware\\s*:\\s*(.*)");

            while ((line = bufferedReader.readLine()) != null) {
                DLog.v("CPUInfo", "/proc/cpuinfo    " + line);

                // Each block ends with continue, so a line is consumed by the first pattern that
                // matches; reordering the blocks changes which field a line fills.
                Matcher processorMatcher = processorPattern.matcher(line);
                if (processorMatcher.find()) {
                    mProcessor = processorMatcher.group(1);
                    setFamily(mProcessor);
                    continue;
                }

                // x86 kernels repeat "model name" once per core, so mProcessor and the short name
                // end up taken from the last such line.
                Matcher modelNameMatcher = modelNamePattern.matcher(line);
                if (modelNameMatcher.find()) {
                    mProcessor = modelNameMatcher.group(1);
                    setFamily(mProcessor);
                    continue;
                }

                Matcher processorNumberMatcher = processorNumberPattern.matcher(line);
                if (processorNumberMatcher.find()) {
                    mProcessorNumber++;
                    continue;
                }

                Matcher bogoMipsMatcher = bogoMipsPattern.matcher(line);
                if (bogoMipsMatcher.find()) {
                    mBogoMIPS = bogoMipsMatcher.group(1);
                    continue;
                }

                Matcher featuresMatcher = featuresPattern.matcher(line);
                if (featuresMatcher.find()) {
                    setFeatures(featuresMatcher.group(1));
                    continue;
                }

                Matcher archNumberMatcher = archNumberPattern.matcher(line);
                if (archNumberMatcher.find()) {
                    String value = archNumberMatcher.group(1);
                    try {
                        // Only a single digit reaches here, so the value is one digit (0-9).
                        mArch = Integer.valueOf(value);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    continue;
                } else{
                    // Logged under the default tag for every line that reaches this point without
                    // a numeric architecture, which includes most lines of the file.
                    DLog.v("CPUInfo:pCPUArch1");
                }

                Matcher archNameMatcher = archNamePattern.matcher(line);
                if (archNameMatcher.find()) {
                    String value = archNameMatcher.group(1);
                    try {
                        DLog.v("CPUInfo", "str:" + value);
                        // A 64-bit ARM kernel reports "AArch64" instead of a digit; mapping it to
                        // 8 makes isARMv8 true.
                        if (value.equalsIgnoreCase("AArch64")) {
                            mArch = 8;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    continue;
                } 

                Matcher hardwareMatcher = hardwarePattern.matcher(line);
                if (hardwareMatcher.find()) {
                    mHardware = hardwareMatcher.group(1);
                    continue;
                }
            }
        } catch (IOException e) {
            // A read failure keeps whatever was parsed so far; construction still continues with
            // the hardware fallback and the frequency lookup.
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Used when no "Hardware" line was seen or its value was empty.
        if (TextUtils.isEmpty(mHardware)) {
            mHardware = Build.HARDWARE;
        }
        //--begin get the CPU Frequence by the info in sys
        mFrequence = getCPUMaxFreqKHz();
        //--end get the CPU Frequence by the info in sys
    }

    public int getFamily() {
        return mCPUFamily;
    }

    public int getProcessorNumber() {
        return mProcessorNumber;
    }

    public int getArch() {
        return mArch;
    }

    public String getBogoMIPS() {
        return mBogoMIPS;
    }
    public int getmFrequence(){
        return mFrequence;
    }
    /**
     * True only when the family is ARM and the architecture is at least 6; for example, mArch 7
     * makes both isARMv6 and isARMv7 true.
     */
    public boolean isARMv6() {
        if(mCPUFamily == ARM && mArch >= ARM_V6){
            return true;
        } else {
            return false;
        }
    }

    public boolean isARMv7() {
        if (mCPUFamily == ARM && mArch >= ARM_V7) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the v6 and v7 checks, this tests only mArch and not the family, so "AArch64" alone is
     * enough.
     */
    public boolean isARMv8(){
        if(mArch >= ARM_V8){
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isSupportNEON() {
        return (mFeatures & NEON) != 0 ? true : false;
    }

    public boolean isSupportVFPV3() {
        return (mFeatures & VFPV3) != 0 ? true : false;
    }

    public String getHardware() {
        return mHardware;
    }

    public String getProcessor() {
        return mProcessor;
    }

    /**
     * Returns the bitmask as a decimal string, for example "639", not as feature names.
     */
    public String getFeatures() {
        return String.valueOf(mFeatures);
    }

    /**
     * Joins the short name, the bitmask and the hardware with "_"; for example, "ARMv7 Processor
     * rev 3 (v7l)", 639 and hardware "X" give "ARMv7_639_X", and a null name or hardware becomes
     * an empty segment.
     */
    public String getInfomation() {
        return notNullString(mProcessorShort) + "_" + notNullString(String.valueOf(mFeatures)) +
        "_" + notNullString(mHardware);
    }

    /**
     * The short name is the text before the first space, so "ARMv7 Processor rev 3" gives "ARMv7".
     * When there is no space, or the text starts with a space (index 0), the whole string is kept.
     */
    private void setFamily(String processor) {
        if (processor == null) {
        } else {
            int index = processor.indexOf(" ");
            if (index > 0) {
                mProcessorShort = processor.substring(0, index);
            } else {
                mProcessorShort = processor;
            }
        }

        if (processor.contains("ARM") || processor.contains("arm")) {
            mCPUFamily = ARM;
        }
    }

    /**
     * Matching is by substring, so one token can set several bits: "vfpv3d16" sets VFP, VFPV3 and
     * VFPV3D16. For "swp half thumb fastmult vfp edsp neon vfpv3", mFeatures becomes
     * 1+2+4+8+16+32+64+512 = 639. Bits from several Features lines accumulate, because nothing
     * clears them.
     */
    private void setFeatures(String features) {
        if (features.contains("swp")) {
            mFeatures |= SWP;
        }

        if (features.contains("half")) {
            mFeatures |= HALF;
        }

        if (features.contains("thumb")) {
            mFeatures |= THUMB;
        }

        if (features.contains("fastmult")) {
            mFeatures |= FASTMULT;
        }

        if (features.contains("vfp")) {
            mFeatures |= VFP;
        }

        if (features.contains("edsp")) {
            mFeatures |= EDSP;
        }

        if (features.contains("vfpv3")) {
            mFeatures |= VFPV3;
        }

        if (features.contains("vfpv3d16")) {
            mFeatures |= VFPV3D16;
        }

        if (features.contains("vfpv3d32")) {
            mFeatures |= VFPV3D32;
        }

        if (features.contains("neon")) {
            mFeatures |= NEON;
        }

        if (features.contains("java")) {
            mFeatures |= JAVA;
        }
        DLog.v("CPUInfo", "mFeatures:" + mFeatures);
    }

    private String notNullString(String value) {
        if (value == null) {
            return "";
        } else {
            return value;
        }

    }
    /**
     * Accepts names made of "cpu" followed only by digits, such as cpu0 or cpu12; cpufreq and
     * cpuidle are rejected at their first non-digit character.
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File path) {
            String fileName = path.getName();
            if (fileName.startsWith("cpu")) {
                for (int i = 3; i < fileName.length(); i++) {
                    if (!Character.isDigit(fileName.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Tries "possible", then "present", then counting cpuN entries, moving on whenever a step
     * returns -1. It returns -1 when every source fails or when a SecurityException or
     * NullPointerException cuts the sequence short; File.listFiles returns null for an unreadable
     * directory, which makes .length throw.
     */
    public static int getNumberOfCPUCores() {
        // On API level 10 and below, one core is reported without reading any file.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Once here, we assume 1 core (single-core).
            return 1;
        }
        int cores = -1;
        try {
            cores = getCoresFromFileInfo("/sys/devices/system/cpu/possible");
            if (cores == -1) {
                cores = getCoresFromFileInfo("/sys/devices/system/cpu/present");
            }
            if (cores == -1) {
                cores = getCoresFromCPUFileList();
            }
        } catch (SecurityException e) {
        } catch (NullPointerException e) {
        }
        return cores;
    }

    /**
     * Try to read the number of cores from the given file
     *
     * @param fileLocation The location of the file to read
     * @return The number of cores, or -1 if the file could not be read or parsed.
     */
    private static int getCoresFromFileInfo(String fileLocation) {
        // Only the first line is read, because these files hold a single range such as "0-7".
        InputStream is = null;
        try {
            is = new FileInputStream(fileLocation);
            BufferedReader buf = new BufferedReader(new InputStreamReader(is));
            String fileContents = buf.readLine();
            buf.close();
            return getCoresFromFileString(fileContents);
        } catch (IOException e) {
            return -1;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Parse a CPU core range string of the form "0-N", where N is a non-negative integer,
     * and return N+1 (i.e. the number of cores). For example, the string "0-2" represents
     * three cores.
     *
     * @param str The string to be parsed, e.g. "0-2".
     * @return The number of cores represented by this string, i.e. "0-2" -> 3.
     * -1 if the string is not of the form "0-N".
     */
    static int getCoresFromFileString(String str) {
        // matches() must cover the whole string: "0-7" gives 7+1 = 8, while "0" alone or "0-3,5"
        // gives -1 so that the caller tries the next source.
        if (str == null || !str.matches("0-[\\d]+$")) {
            return -1;
        }
        return Integer.valueOf(str.substring(2)) + 1;
    }

    /**
     * Count number of cores in /sys/devices/system/cpu/
     *
     * @return Number of cores.
     */
    private static int getCoresFromCPUFileList() {
        // One core is counted for each entry accepted by CPU_FILTER.
        return new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
    }

    /**
     * Highest cpuinfo_max_freq in kHz from /sys/devices/system/cpu, falling back to
     * "cpu MHz" in /proc/cpuinfo; -1 if unknown.
     */
    private static int getCPUMaxFreqKHz() {
        // -1 means unknown; it survives only if neither sysfs nor /proc/cpuinfo yields a number.
        int maxFreq = -1;

        try {
            // first check /sys/devices/system/cpu/cpu{cpu}
            for (int i = 0; i < getNumberOfCPUCores(); i++) {
                // Reads cpu0 through cpu(n-1); if the core count is -1, the loop does not run and
                // the /proc/cpuinfo fallback is used.
                String filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(filename);
                if (cpuInfoMaxFreqFile.exists() && cpuInfoMaxFreqFile.canRead()) {
                    // The file holds one number in kHz, so 128 bytes are enough; "1958400\n" is
                    // cut at the newline and gives 1958400. The largest value over all cores is
                    // kept.
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        stream.read(buffer);
                        int endIndex = 0;
                        //Trim the first number out of the byte buffer.
                        while (Character.isDigit(buffer[endIndex]) && endIndex < buffer.length) {
                            endIndex++;
                        }
                        String str = new String(buffer, 0, endIndex);
                        // With no leading digit, str is empty and parseInt throws; the catch below
                        // skips that core, and the cores read before it keep their values.
                        Integer freqBound = Integer.parseInt(str);
                        if (freqBound > maxFreq) {
                            maxFreq = freqBound;
                        }
                    } catch (NumberFormatException e) {
                        //Fall through and use /proc/cpuinfo.
                    } finally {
                        stream.close();
                    }
                }
            }

            // Fallback example: "cpu MHz : 2400.000" gives 2400, which becomes 2400000 kHz. If the
            // field is missing, -1 * 1000 = -1000 is not greater than -1, so the result stays -1.
            if (maxFreq == -1) {
                FileInputStream stream = new FileInputStream("/proc/cpuinfo");
                try {
                    int freqBound = parseFileForValue("cpu MHz", stream);
                    freqBound *= 1000; //MHz -> kHz
                    if (freqBound > maxFreq) maxFreq = freqBound;
                } finally {
                    stream.close();
                }
            }
        } catch (IOException e) {
            maxFreq = -1; //Fall through and return unknown (-1).
        }
        return maxFreq;
    }


    /**
     * Parse a numerical value from a FileInputStream from the given file
     * Format of buffer must be: "%s*[:=]\s*%d"
     *
     * @param textToMatch - Text to match in the file befor the value, such as "cpu MHz"
     * @return - An int containing the value parsed, or -1 in case of error
     */
    private static int parseFileForValue(String textToMatch, FileInputStream stream) {
        // Only the bytes returned by this single read (at most 1024) are scanned; a query that
        // appears later in the file is not found and yields -1.
        byte[] buffer = new byte[1024];
        try {
            int length = stream.read(buffer);
            for (int i = 0; i < length; i++) {
                // A match may only start at the beginning of the buffer or right after a newline,
                // so text inside a line is not mistaken for a field name.
                if (buffer[i] == '\n' || i == 0) {
                    // Steps past the newline so that the comparison starts at the first character
                    // of the next line.
                    if (buffer[i] == '\n') i++;
                    for (int j = i; j < length; j++) {
                        int textIndex = j - i;

                        //Text doesn't match query at some point.
                        if (buffer[j] != textToMatch.charAt(textIndex)) {
                            break;
                        }

                        //The whole query matched; read the value after it.
                        if (textIndex == textToMatch.length() - 1) {
                            // j points at the last character of the query, and extractValue starts
                            // scanning from there; a query that ended in a digit would therefore
                            // have that digit parsed as part of the value.
                            return extractValue(buffer, j);
                        }

                    }
                }
            }
        } catch (IOException e) {
        } catch (NumberFormatException e) {
        }

        //Couldn't find a value.
        return -1;
    }

    /**
     * Find the first numeric value in a byte buffer
     *
     * @param buffer to search for value
     * @param index  which the search will begin
     * @return An int containing the value parsed
     */
    private static int extractValue(byte[] buffer, int index) {
        // Scans forward to the end of the line and parses the first run of digits: from " :
        // 2400.000", the run stops at '.' and gives 2400. It returns -1 if the line ends before
        // any digit. The String constructor with high byte 0 maps each byte to one char.
        while (index < buffer.length && buffer[index] != '\n') {
            if (Character.isDigit(buffer[index])) {
                int start = index;
                index++;
                while (index < buffer.length && Character.isDigit(buffer[index])) {
                    index++;
                }
                String str = new String(buffer, 0, start, index - start);
                return Integer.parseInt(str);
            }
            index++;
        }
        return -1;
    }

}
