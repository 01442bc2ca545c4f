package unnamed;

/** Something that hosts a screen, held weakly by WeakHostSlot. */
public interface ActivityHost {
}
