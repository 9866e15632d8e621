package kd.bos.url;

// Stands in for the platform's UrlService: the URL is a system property.
public class UrlService {
    public static String getDomainContextUrl() {
        return System.getProperty("kd.bos.url.domain", "http://localhost:8080");
    }
}
