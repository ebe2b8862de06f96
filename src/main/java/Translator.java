/**
 * Maps one text to another; implementations define the translation.
 */
public interface Translator
{
    String translate(String p_text);
}
