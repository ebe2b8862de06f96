/**
 * One-method interface for anything that supplies its data as a string.
 */
public interface TextSource {
    public String getData();
}
