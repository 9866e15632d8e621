package kd.bos.lang;

// Stands in for the platform's Lang: the languages, zh_CN the default.
public enum Lang {
    zh_CN;

    public static Lang defaultLang() {
        return zh_CN;
    }
}
