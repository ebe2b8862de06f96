/**
 * Marks an object that the persistence manager can save and load.
 */
public interface Request
{
}
