/*
 * Defines the message types Info and Report, with Section, Item, Link and Style nested inside
 * Report; each type stores its fields and converts them to and from a tagged binary form. For
 * every type, d() computes the encoded size and caches it in c_4. a(output) writes the fields in
 * ascending field-number order, skipping zero, false, empty and null values under the same tests
 * d() uses. The a(method, arg0, arg1) switch handles instance creation, visitor merging, stream
 * parsing and parser lookup. Report reads its Section, Item, Style and Link fields through those
 * types' parser() methods. Each type keeps one frozen DEFAULT_INSTANCE and creates its PARSER
 * lazily, and only InfoBuilder and ReportBuilder add setters, which forward to private setters on
 * the instance they hold.
 */
package app.messages;

import com.google.b.k_2;
import com.google.b.l_2;
import com.google.b.m_2;
import com.google.b.r;
import com.google.b.t;

import java.io.IOException;
import java.util.List;

/**
 * Serves only as an outer namespace with no fields or methods of its own. Info, Report and the two
 * OrBuilder interfaces sit directly inside it, while Section, Item, Link and Style sit one level
 * deeper, inside Report.
 */
public final class Layout {
  /**
   * Holds an int version and three strings. Name is the only string with a public builder setter;
   * author and license get values only from stream parsing or the VISIT merge.
   */
  public static final class Info extends
      k_2<Info, Info.InfoBuilder>
      implements InfoOrBuilder {
  /**
   * Strings start empty rather than null because d(), a(output) and VISIT call isEmpty() on them
   * directly, and a null here would throw NullPointerException during sizing or writing.
   */
  private Info() {
      this.name_ = "";
      this.author_ = "";
      this.license_ = "";
    }
    /**
     * Zero counts as unset: d() and a(output) skip field 1 when version_ is 0, so a version
     * explicitly set to 0 is not written and still reads back as 0 after parsing.
     */
    private int version_;
    /**
     * @param value The version to set.
     */
    private void setVersion(int value) {
      
      // No range check is made, so negative versions are stored and, being non-zero, are written.
      version_ = value;
    }
    private String name_;
    /**
     * @return The name.
     */
    public String getName() {
      return name_;
    }
    
    /**
     * @param value The name to set.
     */
    private void setName(
    String value) {
      // The null check keeps name_ non-null, which the isEmpty() calls in sizing, writing and
      // VISIT rely on. An empty string is accepted and simply leaves field 2 unwritten.
      if (value == null) {
  throw new NullPointerException();
}
      
      name_ = value;
    }
    /**
     * No setter assigns this field; it is filled only from tag 26 in MERGE_FROM_STREAM or by the
     * VISIT merge.
     */
    private String author_;
    /**
     * @return The author.
     */
    public String getAuthor() {
      return author_;
    }

    /**
     * Like author_, this field is assigned only from tag 34 while parsing or by VISIT.
     */
    private String license_;
    /**
     * @return The license.
     */
    public String getLicense() {
      return license_;
    }

    /**
     * Returns the same static final object on every call, with version 0 and all three strings
     * empty.
     */
    public static Info getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
   
    @Override
    public int d() {
      // c_4 caches the computed size, with -1 meaning not yet computed; any other value is
      // returned at once, without re-reading the fields.
      int size = this.c_4;
      if (size != -1) return size;

      // Each field adds its size only under the same condition a(output) uses to write it, so the
      // two methods must change together. An all-default Info therefore sizes to 0.
      size = 0;
      if (version_ != 0) {
  size += com.google.b.g_2
    .d(1, version_);
}
      if (!name_.isEmpty()) {
  size += com.google.b.g_2
    .b(2, getName());
}
      if (!author_.isEmpty()) {
  size += com.google.b.g_2
    .b(3, getAuthor());
}
      if (!license_.isEmpty()) {
  size += com.google.b.g_2
    .b(4, getLicense());
}
      // Storing the total here makes the next call return at the check above.
      this.c_4 = size;
      return size;
    }

    @Override
    public void a(com.google.b.g_2 output) throws IOException {
      // Writes fields 1 through 4 in ascending order, each only when it differs from its default,
      // mirroring the conditions in d().
      if (version_ != 0) {
        output.a(1, version_);
      }
      if (!name_.isEmpty()) {
        output.a(2, getName());
      }
      if (!author_.isEmpty()) {
        output.a(3, getAuthor());
      }
      if (!license_.isEmpty()) {
        output.a(4, getLicense());
      }
    }

    /**
     * Goes through x() on DEFAULT_INSTANCE. InfoBuilder's own constructor is private and passes
     * DEFAULT_INSTANCE to its superclass.
     */
    public static InfoBuilder newBuilder() {
      return DEFAULT_INSTANCE.x();
    }

    /**
     * Offers only setVersion and setName. Each one calls b() first, then forwards to the private
     * setter of the Info held in a_5, and returns this so calls can be chained.
     */
    public static final class InfoBuilder extends
        k_2.a_2<
            Info, InfoBuilder>
        implements InfoOrBuilder {
      // Construct using Info.newBuilder()
      private InfoBuilder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * @param value The version to set.
       * @return This builder for chaining.
       */
      public InfoBuilder setVersion(int value) {
        // Every builder setter in this file calls b() before reaching a_5, and new setters follow
        // the same order.
        b();
        ((Info) a_5).setVersion(value);
        return this;
      }

      /**
       * @param value The name to set.
       * @return This builder for chaining.
       */
      public InfoBuilder setName(
          String value) {
        // A null name is not checked here; it reaches Info.setName, which throws
        // NullPointerException.
        b();
        ((Info) a_5).setName(value);
        return this;
      }

    }

    /**
     * Single entry point for lifecycle operations chosen by method. arg0 and arg1 mean different
     * things in each case, and any method value not listed ends at the
     * UnsupportedOperationException below.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object a(
        i_2 method,
        Object arg0,
        Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // The new instance has empty strings and zero version, the same field values as
          // DEFAULT_INSTANCE.
          return new Info();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Unlike Section and Report, Info has no list fields, so this case does no work and
          // returns null.
          return null;
        }
        case NEW_BUILDER: {
          return new InfoBuilder();
        }
        // For each field, the visitor receives whether this and other hold a non-default value
        // (non-zero int, non-empty string) plus both values, and its result becomes the field's
        // new value. other is only read.
        case VISIT: {
          j_2 visitor = (j_2) arg0;
          Info other = (Info) arg1;
          version_ = visitor.a(version_ != 0,
              version_, other.version_ != 0, other.version_);
          name_ = visitor.a(
              !name_.isEmpty(), name_,
              !other.name_.isEmpty(), other.name_);
          author_ = visitor.a(
              !author_.isEmpty(), author_,
              !other.author_.isEmpty(), other.author_);
          license_ = visitor.a(
              !license_.isEmpty(), license_,
              !other.license_.isEmpty(), other.license_);
          // Info has no flags field, so unlike Section and Report, nothing extra happens for this
          // particular visitor.
          if (visitor == k_2.h_2.a) {
            // no presence bits to merge
          }
          return this;
        }
        // Reads tags from arg0 until tag 0, or until input.b(tag) returns false. Each tag is field
        // number times 8 plus a wire type: 8 = 1×8+0 is version, and 18 = 2×8+2 is name.
        case MERGE_FROM_STREAM: {
          com.google.b.f_2 input = (com.google.b.f_2) arg0;
          com.google.b.i_2 registry = (com.google.b.i_2) arg1;
          boolean done = false;
          while (!done) {
            try {
              int tag = input.a();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                case 8: {

                  // A repeated occurrence of the same tag overwrites the earlier value, so the
                  // last version in the stream wins.
                  version_ = input.e();
                  break;
                }
                case 18: {
                  String s = input.g();

                  name_ = s;
                  break;
                }
                case 26: {
                  String s = input.g();

                  author_ = s;
                  break;
                }
                case 34: {
                  String s = input.g();

                  license_ = s;
                  break;
                }
                // Every unlisted tag goes to input.b(tag). Only a false result ends the loop, so
                // otherwise parsing continues with the next tag.
                default: {
                  if (!input.b(tag)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (m_2 e) {
              throw new RuntimeException(e.a(this));
            } catch (IOException e) {
              throw new RuntimeException(new m_2(
                  e.getMessage()).a(this));
            }
          }
        }
        // MERGE_FROM_STREAM has no return after its loop, so control falls through into this case,
        // and a finished merge returns DEFAULT_INSTANCE.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking: because PARSER is volatile, the unsynchronized first check
          // sees only a fully built parser. The second check inside the lock keeps two threads
          // from each creating one.
          if (PARSER == null) {    synchronized (Info.class) {
              if (PARSER == null) {
                PARSER = new k_2.b_2<>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Reached by any method value without a case above.
      throw new UnsupportedOperationException();
    }


    private static final Info DEFAULT_INSTANCE;
    static {
      // Built in the static initializer, so it exists before getDefaultInstance, newBuilder or the
      // builder constructor can be reached.
      Info defaultInstance = new Info();
      DEFAULT_INSTANCE = defaultInstance;
      // the shared default instance is frozen
      defaultInstance.v();
    }

    /**
     * Stays null until the first GET_PARSER request; it is volatile for the double-checked lock
     * there.
     */
    private static volatile t<Info> PARSER;
  }

  /**
   * Implemented by both Info and InfoBuilder, and declares nothing beyond r.
   */
  public interface InfoOrBuilder extends r {

  }

  /**
   * Holds repeated Sections, Items, tags and labels, plus a scale, a mode, and optional Style and
   * Link messages. The Section, Item, Link and Style types it encodes are nested inside it.
   */
  public static final class Report extends
  k_2<Report, Report.ReportBuilder> implements ReportOrBuilder {
    /**
     * The four lists start as the values from y(), while style_ and link_ stay null, which marks
     * them unset; their getters then fall back to the default instances.
     */
    private Report() {
      sections_ = y();

      tags_ = k_2.y();

      labels_ = k_2.y();
      items_ = y();

    }
      /**
       * Has 21 encoded fields numbered 1 to 21, two of them repeated strings (notes as 12, refs as
       * 18). SectionBuilder declares no setters, so a Section gets values only through parsing or
       * VISIT.
       */
      public static final class Section extends
        k_2<Section, Section.SectionBuilder>
        implements SectionOrBuilder {
      /**
       * Every String field and both lists get non-null starting values, because sizing, writing
       * and VISIT call isEmpty() and size() on them without null checks.
       */
      private Section() {
          heading_ = "";
          subheading_ = "";
          notes_ = k_2.y();
          footer_ = "";
          icon_ = "";
          refs_ = k_2.y();
          altText_ = "";
          url_ = "";
        }
        /**
         * Not part of the encoded form, since d() and a(output) never read it. It changes only in
         * VISIT, where other's bits are ORed in for one particular visitor.
         */
        private int flags;
        private int order_;
        private String heading_;
        /**
         * @return The heading.
         */
        public String getHeading() {
          return heading_;
        }
        private String subheading_;
        /**
         * @return The subheading.
         */
        public String getSubheading() {
          return subheading_;
        }
        /**
         * Float fields count as unset when equal to 0F. Because -0.0F == 0F is true in Java, a
         * negative zero is skipped too, while NaN compares unequal to 0F and is written.
         */
        private float width_;
        /**
         * @return The width.
         */
        public float getWidth() {
          return width_;
        }
        private float top_;
        private float height_;
        /**
         * @return The height.
         */
        public float getHeight() {
          return height_;
        }
        private float bottom_;
        private float left_;
        /**
         * Booleans are written only when true; false is the default and adds nothing to the size.
         */
        private boolean visible_;
        /**
         * @return The visible.
         */
        public boolean isVisible() {
          return visible_;
        }
        private int rank_;
        private int priority_;
        /**
         * Repeated field 12: each element is written as its own tagged entry, and an empty list
         * writes nothing.
         */
        private l_2.b_2<String> notes_;
        /**
         * @return A list containing the notes.
         */
        public List<String>
            getNotesList() {
          // Returns notes_ itself, whereas ReportBuilder.getSectionsList wraps its list with
          // Collections.unmodifiableList.
          return notes_;
        }
        private boolean hidden_;
        private String footer_;
        /**
         * @return The footer.
         */
        public String getFooter() {
          return footer_;
        }
        private boolean collapsed_;
        /**
         * @return The collapsed.
         */
        public boolean isCollapsed() {
          return collapsed_;
        }
        private float opacity_;
        private String icon_;
        /**
         * @return The icon.
         */
        public String getIcon() {
          return icon_;
        }
        /**
         * Repeated field 18, whose tag takes one more byte per element than field 12's, as the
         * refs block in d() reflects.
         */
        private l_2.b_2<String> refs_;
        /**
         * @return A list containing the refs.
         */
        public List<String>
            getRefsList() {
          return refs_;
        }
        private String altText_;
        /**
         * @return The altText.
         */
        public String getAltText() {
          return altText_;
        }
        private boolean pinned_;
        /**
         * @return The pinned.
         */
        public boolean isPinned() {
          return pinned_;
        }
        private String url_;
        /**
         * @return The url.
         */
        public String getUrl() {
          return url_;
        }

        /**
         * Report's MERGE_FROM_STREAM calls this for each tag-10 entry; it goes through s() on
         * DEFAULT_INSTANCE.
         */
        public static t<Section> parser() {
          return DEFAULT_INSTANCE.s();
        }
       
        @Override
        public int d() {
          // Uses the same -1 caching as the other d() methods: once set, c_4 is returned without
          // re-reading any of the 21 fields.
          int size = this.c_4;
          if (size != -1) return size;

          size = 0;
          // Fields 1 to 21 are summed in the same order and under the same conditions that
          // a(output) uses to write them.
          if (order_ != 0) {
            size += com.google.b.g_2
              .d(1, order_);
          }
          if (!heading_.isEmpty()) {
            size += com.google.b.g_2
              .b(2, getHeading());
          }
          if (!subheading_.isEmpty()) {
            size += com.google.b.g_2
              .b(3, getSubheading());
          }
          if (width_ != 0F) {
            size += com.google.b.g_2
              .b(4, width_);
          }
          if (top_ != 0F) {
            size += com.google.b.g_2
              .b(5, top_);
          }
          if (height_ != 0F) {
            size += com.google.b.g_2
              .b(6, height_);
          }
          if (bottom_ != 0F) {
            size += com.google.b.g_2
              .b(7, bottom_);
          }
          if (left_ != 0F) {
            size += com.google.b.g_2
              .b(8, left_);
          }
          if (visible_ != false) {
            size += com.google.b.g_2
              .b(9, visible_);
          }
          if (rank_ != 0) {
            size += com.google.b.g_2
              .d(10, rank_);
          }
          if (priority_ != 0) {
            size += com.google.b.g_2
              .d(11, priority_);
          }
          {
            // Repeated strings are summed in two parts: dataSize adds g_2.a for each element, and
            // the tag bytes are added afterwards. Tag 98 (12×8+2) is below 128 and fits in one
            // varint byte, so two notes cost their two a() sizes plus 2.
            int dataSize = 0;
            for (int i = 0; i < notes_.size(); i++) {
              dataSize += com.google.b.g_2
                .a(notes_.get(i));
            }
            size += dataSize;
            size += 1 * getNotesList().size();
          }
          if (hidden_ != false) {
            size += com.google.b.g_2
              .b(13, hidden_);
          }
          if (!footer_.isEmpty()) {
            size += com.google.b.g_2
              .b(14, getFooter());
          }
          if (collapsed_ != false) {
            size += com.google.b.g_2
              .b(15, collapsed_);
          }
          if (opacity_ != 0F) {
            size += com.google.b.g_2
              .b(16, opacity_);
          }
          if (!icon_.isEmpty()) {
            size += com.google.b.g_2
              .b(17, getIcon());
          }
          {
            // refs uses tag 146 (18×8+2). Since that is 128 or more it needs two varint bytes, so
            // 2 per element is added here against 1 for notes; three refs add 6 tag bytes.
            int dataSize = 0;
            for (int i = 0; i < refs_.size(); i++) {
              dataSize += com.google.b.g_2
                .a(refs_.get(i));
            }
            size += dataSize;
            size += 2 * getRefsList().size();
          }
          if (!altText_.isEmpty()) {
            size += com.google.b.g_2
              .b(19, getAltText());
          }
          if (pinned_ != false) {
            size += com.google.b.g_2
              .b(20, pinned_);
          }
          if (!url_.isEmpty()) {
            size += com.google.b.g_2
              .b(21, getUrl());
          }
          this.c_4 = size;
          return size;
        }

        @Override
        public void a(com.google.b.g_2 output) throws IOException {
          // Writes fields in ascending number order. notes and refs emit one entry per element in
          // list order, and an empty list writes nothing.
          if (order_ != 0) {
            output.a(1, order_);
          }
          if (!heading_.isEmpty()) {
            output.a(2, getHeading());
          }
          if (!subheading_.isEmpty()) {
            output.a(3, getSubheading());
          }
          if (width_ != 0F) {
            output.a(4, width_);
          }
          if (top_ != 0F) {
            output.a(5, top_);
          }
          if (height_ != 0F) {
            output.a(6, height_);
          }
          if (bottom_ != 0F) {
            output.a(7, bottom_);
          }
          if (left_ != 0F) {
            output.a(8, left_);
          }
          if (visible_ != false) {
            output.a(9, visible_);
          }
          if (rank_ != 0) {
            output.a(10, rank_);
          }
          if (priority_ != 0) {
            output.a(11, priority_);
          }
          // Parsing appends elements in read order, so a write followed by a parse keeps the note
          // order.
          for (int i = 0; i < notes_.size(); i++) {
            output.a(12, notes_.get(i));
          }
          if (hidden_ != false) {
            output.a(13, hidden_);
          }
          if (!footer_.isEmpty()) {
            output.a(14, getFooter());
          }
          if (collapsed_ != false) {
            output.a(15, collapsed_);
          }
          if (opacity_ != 0F) {
            output.a(16, opacity_);
          }
          if (!icon_.isEmpty()) {
            output.a(17, getIcon());
          }
          for (int i = 0; i < refs_.size(); i++) {
            output.a(18, refs_.get(i));
          }
          if (!altText_.isEmpty()) {
            output.a(19, getAltText());
          }
          if (pinned_ != false) {
            output.a(20, pinned_);
          }
          if (!url_.isEmpty()) {
            output.a(21, getUrl());
          }
        }

        /**
         * Declares no setters, only the private constructor that passes DEFAULT_INSTANCE to its
         * superclass.
         */
        public static final class SectionBuilder extends
            k_2.a_2<
                Section, SectionBuilder>
            implements SectionOrBuilder {
          private SectionBuilder() {
            super(DEFAULT_INSTANCE);
          }

        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object a(
            i_2 method,
            Object arg0,
            Object arg1) {
          switch (method) {
            case NEW_MUTABLE_INSTANCE: {
              return new Section();
            }
            case IS_INITIALIZED: {
              return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
              // Only the two list fields get a b() call here; the scalar and String fields are
              // left as they are.
              notes_.b();
              refs_.b();
              return null;
            }
            case NEW_BUILDER: {
              return new SectionBuilder();
            }
            // Scalars and strings pass presence flags plus values to visitor.a, while notes_ and
            // refs_ use the two-argument form with no presence flags.
            case VISIT: {
              j_2 visitor = (j_2) arg0;
              Section other = (Section) arg1;
              order_ = visitor.a(order_ != 0,
                  order_, other.order_ != 0, other.order_);
              heading_ = visitor.a(
                  !heading_.isEmpty(), heading_,
                  !other.heading_.isEmpty(), other.heading_);
              subheading_ = visitor.a(
                  !subheading_.isEmpty(), subheading_,
                  !other.subheading_.isEmpty(), other.subheading_);
              width_ = visitor.a(width_ != 0F,
                  width_, other.width_ != 0F, other.width_);
              top_ = visitor.a(top_ != 0F,
                  top_, other.top_ != 0F, other.top_);
              height_ = visitor.a(height_ != 0F,
                  height_, other.height_ != 0F, other.height_);
              bottom_ = visitor.a(bottom_ != 0F,
                  bottom_, other.bottom_ != 0F, other.bottom_);
              left_ = visitor.a(left_ != 0F,
                  left_, other.left_ != 0F, other.left_);
              visible_ = visitor.a(visible_ != false,
                  visible_, other.visible_ != false, other.visible_);
              rank_ = visitor.a(rank_ != 0,
                  rank_, other.rank_ != 0, other.rank_);
              priority_ = visitor.a(priority_ != 0,
                  priority_, other.priority_ != 0, other.priority_);
              notes_ = visitor.a(
                  notes_, other.notes_);
              hidden_ = visitor.a(hidden_ != false,
                  hidden_, other.hidden_ != false, other.hidden_);
              footer_ = visitor.a(
                  !footer_.isEmpty(), footer_,
                  !other.footer_.isEmpty(), other.footer_);
              collapsed_ = visitor.a(collapsed_ != false,
                  collapsed_, other.collapsed_ != false, other.collapsed_);
              opacity_ = visitor.a(opacity_ != 0F,
                  opacity_, other.opacity_ != 0F, other.opacity_);
              icon_ = visitor.a(
                  !icon_.isEmpty(), icon_,
                  !other.icon_.isEmpty(), other.icon_);
              refs_ = visitor.a(
                  refs_, other.refs_);
              altText_ = visitor.a(
                  !altText_.isEmpty(), altText_,
                  !other.altText_.isEmpty(), other.altText_);
              pinned_ = visitor.a(pinned_ != false,
                  pinned_, other.pinned_ != false, other.pinned_);
              url_ = visitor.a(
                  !url_.isEmpty(), url_,
                  !other.url_.isEmpty(), other.url_);
              // Other's flag bits are ORed in only when visitor is the instance k_2.h_2.a; for any
              // other visitor, flags keeps its value.
              if (visitor == k_2.h_2.a)
                this.flags |= other.flags;
              return this;
            }
            // Besides varint and string tags, this loop reads fixed-width floats with wire type 5,
            // such as 37 = 4×8+5 for width and 133 = 16×8+5 for opacity, using input.d(). Booleans
            // arrive as varints, such as 72 = 9×8+0, and are read with input.f().
            case MERGE_FROM_STREAM: {
              com.google.b.f_2 input = (com.google.b.f_2) arg0;
              com.google.b.i_2 registry = (com.google.b.i_2) arg1;
              boolean done = false;
              while (!done) {
                try {
                  int tag = input.a();
                  switch (tag) {
                    case 0:
                      done = true;
                      break;
                    case 8: {

                      order_ = input.e();
                      break;
                    }
                    case 18: {
                      String s = input.g();

                      heading_ = s;
                      break;
                    }
                    case 26: {
                      String s = input.g();

                      subheading_ = s;
                      break;
                    }
                    case 37: {

                      width_ = input.d();
                      break;
                    }
                    case 45: {

                      top_ = input.d();
                      break;
                    }
                    case 53: {

                      height_ = input.d();
                      break;
                    }
                    case 61: {

                      bottom_ = input.d();
                      break;
                    }
                    case 69: {

                      left_ = input.d();
                      break;
                    }
                    case 72: {

                      visible_ = input.f();
                      break;
                    }
                    case 80: {

                      rank_ = input.e();
                      break;
                    }
                    case 88: {

                      priority_ = input.e();
                      break;
                    }
                    // Each tag-98 occurrence appends one note. If notes_.a() is false, the list is
                    // first replaced by k_2.a(notes_), and the same guard protects refs_ at tag
                    // 146.
                    case 98: {
                      String s = input.g();
                      if (!notes_.a()) {
                        notes_ = k_2.a(
                            notes_);
                      }
                      notes_.add(s);
                      break;
                    }
                    case 104: {

                      hidden_ = input.f();
                      break;
                    }
                    case 114: {
                      String s = input.g();

                      footer_ = s;
                      break;
                    }
                    case 120: {

                      collapsed_ = input.f();
                      break;
                    }
                    case 133: {

                      opacity_ = input.d();
                      break;
                    }
                    case 138: {
                      String s = input.g();

                      icon_ = s;
                      break;
                    }
                    case 146: {
                      String s = input.g();
                      if (!refs_.a()) {
                        refs_ = k_2.a(
                            refs_);
                      }
                      refs_.add(s);
                      break;
                    }
                    case 154: {
                      String s = input.g();

                      altText_ = s;
                      break;
                    }
                    case 160: {

                      pinned_ = input.f();
                      break;
                    }
                    case 170: {
                      String s = input.g();

                      url_ = s;
                      break;
                    }
                    // Tags outside the 21 listed go to input.b(tag); parsing stops only if it
                    // returns false.
                    default: {
                      if (!input.b(tag)) {
                        done = true;
                      }
                      break;
                    }
                  }
                } catch (m_2 e) {
                  throw new RuntimeException(e.a(this));
                } catch (IOException e) {
                  throw new RuntimeException(new m_2(
                      e.getMessage()).a(this));
                }
              }
            }
            // Reached both by direct request and by fall-through from the finished
            // MERGE_FROM_STREAM loop.
            case GET_DEFAULT_INSTANCE: {
              return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
              // Same double-checked creation as the other types, locking on Section.class.
              if (PARSER == null) {    synchronized (Section.class) {
                  if (PARSER == null) {
                    PARSER = new k_2.b_2<>(
                        DEFAULT_INSTANCE);
                  }
                }
              }
              return PARSER;
            }
          }
          throw new UnsupportedOperationException();
        }


        private static final Section DEFAULT_INSTANCE;
        static {
          // Created in the static initializer, before parser() or the builder constructor can read
          // DEFAULT_INSTANCE.
          Section defaultInstance = new Section();
          DEFAULT_INSTANCE = defaultInstance;
          // the shared default instance is frozen
          defaultInstance.v();
        }

        /**
         * Null until the first GET_PARSER request, and volatile for the check outside the lock.
         */
        private static volatile t<Section> PARSER;
      }

      /**
       * Implemented by Section and SectionBuilder, and declares nothing beyond r.
       */
      public interface SectionOrBuilder extends r {

      }

      /**
       * Element type for Report's repeated field 7, with weight (1), title (2) and body (3). Like
       * SectionBuilder, its builder has no setters.
       */
      public static final class Item extends
          k_2<Item, Item.ItemBuilder> implements ItemOrBuilder {
        private Item() {
          title_ = "";
          body_ = "";
        }
        /**
         * Has no getter: it is read from tag 8 and written only when non-zero.
         */
        private int weight_;
        private String title_;
        /**
         * @return The title.
         */
        public String getTitle() {
          return title_;
        }
        private String body_;
        /**
         * @return The body.
         */
        public String getBody() {
          return body_;
        }

        /**
         * Report's MERGE_FROM_STREAM calls this for each tag-58 entry, and it goes through s() on
         * DEFAULT_INSTANCE.
         */
        public static t<Item> parser() {
          return DEFAULT_INSTANCE.s();
        }
       
        @Override
        public int d() {
          // Cached in c_4 like the other types. An Item with weight 0 and empty strings sizes to
          // 0.
          int size = this.c_4;
          if (size != -1) return size;

          size = 0;
          if (weight_ != 0) {
            size += com.google.b.g_2
              .d(1, weight_);
          }
          if (!title_.isEmpty()) {
            size += com.google.b.g_2
              .b(2, getTitle());
          }
          if (!body_.isEmpty()) {
            size += com.google.b.g_2
              .b(3, getBody());
          }
          this.c_4 = size;
          return size;
        }

        @Override
        public void a(com.google.b.g_2 output) throws IOException {
          // Writes fields 1 to 3 in order, under the same tests d() applies.
          if (weight_ != 0) {
            output.a(1, weight_);
          }
          if (!title_.isEmpty()) {
            output.a(2, getTitle());
          }
          if (!body_.isEmpty()) {
            output.a(3, getBody());
          }
        }

        public static final class ItemBuilder extends
            k_2.a_2<
                Item, ItemBuilder>
            implements ItemOrBuilder {
          private ItemBuilder() {
            super(DEFAULT_INSTANCE);
          }

        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object a(
            i_2 method,
            Object arg0,
            Object arg1) {
          switch (method) {
            case NEW_MUTABLE_INSTANCE: {
              return new Item();
            }
            case IS_INITIALIZED: {
              return DEFAULT_INSTANCE;
            }
            // Item has no list fields, so this case does nothing and returns null.
            case MAKE_IMMUTABLE: {
              return null;
            }
            case NEW_BUILDER: {
              return new ItemBuilder();
            }
            case VISIT: {
              j_2 visitor = (j_2) arg0;
              Item other = (Item) arg1;
              // Each of the three fields passes presence flags and both values to the visitor,
              // whose result is stored back.
              weight_ = visitor.a(weight_ != 0,
                  weight_, other.weight_ != 0, other.weight_);
              title_ = visitor.a(
                  !title_.isEmpty(), title_,
                  !other.title_.isEmpty(), other.title_);
              body_ = visitor.a(
                  !body_.isEmpty(), body_,
                  !other.body_.isEmpty(), other.body_);
              if (visitor == k_2.h_2.a) {
                // no presence bits to merge
              }
              return this;
            }
            // Tags 8, 18 and 26 are fields 1 to 3, with wire type 0 for weight and 2 for the
            // strings. A repeated tag overwrites the earlier value.
            case MERGE_FROM_STREAM: {
              com.google.b.f_2 input = (com.google.b.f_2) arg0;
              com.google.b.i_2 registry = (com.google.b.i_2) arg1;
              boolean done = false;
              while (!done) {
                try {
                  int tag = input.a();
                  switch (tag) {
                    case 0:
                      done = true;
                      break;
                    case 8: {

                      weight_ = input.e();
                      break;
                    }
                    case 18: {
                      String s = input.g();

                      title_ = s;
                      break;
                    }
                    case 26: {
                      String s = input.g();

                      body_ = s;
                      break;
                    }
                    default: {
                      if (!input.b(tag)) {
                        done = true;
                      }
                      break;
                    }
                  }
                } catch (m_2 e) {
                  throw new RuntimeException(e.a(this));
                } catch (IOException e) {
                  throw new RuntimeException(new m_2(
                      e.getMessage()).a(this));
                }
              }
            }
            // The completed parse loop also falls through into this case.
            case GET_DEFAULT_INSTANCE: {
              return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
              // Double-checked creation of the shared parser, locking on Item.class.
              if (PARSER == null) {    synchronized (Item.class) {
                  if (PARSER == null) {
                    PARSER = new k_2.b_2<>(
                        DEFAULT_INSTANCE);
                  }
                }
              }
              return PARSER;
            }
          }
          throw new UnsupportedOperationException();
        }


        private static final Item DEFAULT_INSTANCE;
        static {
          // Set up before any parser() or builder use, through the static initializer.
          Item defaultInstance = new Item();
          DEFAULT_INSTANCE = defaultInstance;
          // the shared default instance is frozen
          defaultInstance.v();
        }

        private static volatile t<Item> PARSER;
      }

      /**
       * Implemented by Item and ItemBuilder, and declares nothing beyond r.
       */
      public interface ItemOrBuilder extends r {

      }

    /**
     * Not encoded. Only the VISIT case changes it, ORing in other.flags for visitor k_2.h_2.a.
     */
    private int flags;
    /**
     * Repeated field 1: each Section is written as its own entry, and d() sizes each one
     * separately.
     */
    private l_2.b_2<Section> sections_;
    public List<Section> getSectionsList() {
      return sections_;
    }
    /**
     * Replaces sections_ with k_2.a(sections_) whenever a() on it returns false. addAllSections
     * calls this first, and the parser repeats the same check inline at tag 10.
     */
    private void ensureSectionsIsMutable() {
      if (!sections_.a()) {
        sections_ = k_2.a(sections_);
      }
    }
    /**
     * Reachable in the shown code only through ReportBuilder.addAllSections. It runs the guard
     * above, then passes values and sections_ to com.google.b.a_2.a.
     */
    private void addAllSections(
        Iterable<? extends Section> values) {
      ensureSectionsIsMutable();
      com.google.b.a_2.a(
          values, sections_);
    }
    /**
     * Field 2 is written under tag 21 (2×8+5) and skipped when 0F, including a negative zero.
     */
    private float scale_;
    /**
     * @return The scale.
     */
    public float getScale() {
      return scale_;
    }
    /**
     * @param value The scale to set.
     */
    private void setScale(float value) {
      
      scale_ = value;
    }
    /**
     * Null means unset. d() and a(output) test this field rather than getStyle(), so a Style is
     * written only when parsing or VISIT has assigned one; no setter assigns it.
     */
    private Style style_;
    public Style getStyle() {
      // Never returns null: an unset style reads as Style.getDefaultInstance(), which this getter
      // alone cannot tell apart from a present but all-default Style.
      return style_ == null ? Style.getDefaultInstance() : style_;
    }
    private Link link_;
    public Link getLink() {
      return link_ == null ? Link.getDefaultInstance() : link_;
    }
    /**
     * Rejects null, so this method can replace a link but cannot turn link_ back to unset.
     */
    private void setLink(Link value) {
        if (value == null) {
      throw new NullPointerException();
  }
      
      link_ = value;
    }
    /**
     * Repeated string field 5, written one entry per element.
     */
    private l_2.b_2<String> tags_;
    /**
     * @return A list containing the tags.
     */
    public List<String>
        getTagsList() {
      return tags_;
    }
    /**
     * Same guard as for sections: if a() on tags_ returns false, tags_ is replaced by k_2.a(tags_)
     * before anything is added.
     */
    private void ensureTagsIsMutable() {
      if (!tags_.a()) {
        tags_ = k_2.a(tags_);
      }
    }
    private void addAllTags(
        Iterable<String> values) {
      ensureTagsIsMutable();
      com.google.b.a_2.a(
          values, tags_);
    }
    /**
     * Repeated string field 6, sized and written exactly like tags.
     */
    private l_2.b_2<String> labels_;
    /**
     * @return A list containing the labels.
     */
    public List<String>
        getLabelsList() {
      return labels_;
    }
    private void ensureLabelsIsMutable() {
      if (!labels_.a()) {
        labels_ = k_2.a(labels_);
      }
    }
    private void addAllLabels(
        Iterable<String> values) {
      ensureLabelsIsMutable();
      com.google.b.a_2.a(
          values, labels_);
    }
    /**
     * Repeated message field 7: each Item is sized and written as its own entry.
     */
    private l_2.b_2<Item> items_;
    public List<Item> getItemsList() {
      return items_;
    }
    private void ensureItemsIsMutable() {
      if (!items_.a()) {
        items_ = k_2.a(items_);
      }
    }
    private void addAllItems(
        Iterable<? extends Item> values) {
      ensureItemsIsMutable();
      com.google.b.a_2.a(
          values, items_);
    }
    /**
     * Field 8 is written as a varint under tag 64 (8×8+0) and only when non-zero.
     */
    private int mode_;
    /**
     * @return The mode.
     */
    public int getMode() {
      return mode_;
    }
    /**
     * @param value The mode to set.
     */
    private void setMode(int value) {
      
      mode_ = value;
    }

    /**
     * Obtains the builder through x() on DEFAULT_INSTANCE, since ReportBuilder's constructor is
     * private.
     */
    public static ReportBuilder newBuilder() {
      return DEFAULT_INSTANCE.x();
    }
    public static Report getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
   
    @Override
    public int d() {
      // Message-valued fields (sections, style, link, items) are sized through g_2.b with their
      // field number, once per present message or per list element.
      int size = this.c_4;
      if (size != -1) return size;

      size = 0;
      for (int i = 0; i < sections_.size(); i++) {
        size += com.google.b.g_2
          .b(1, sections_.get(i));
      }
      if (scale_ != 0F) {
        size += com.google.b.g_2
          .b(2, scale_);
      }
      // Tested on the raw field, so an unset style adds nothing even though getStyle() would
      // return a default Style.
      if (style_ != null) {
        size += com.google.b.g_2
          .b(3, getStyle());
      }
      if (link_ != null) {
        size += com.google.b.g_2
          .b(4, getLink());
      }
      {
        // Tags 42 (5×8+2) and 50 (6×8+2) are both under 128, so one tag byte per element is added
        // here and in the labels block, as with Section notes.
        int dataSize = 0;
        for (int i = 0; i < tags_.size(); i++) {
          dataSize += com.google.b.g_2
            .a(tags_.get(i));
        }
        size += dataSize;
        size += 1 * getTagsList().size();
      }
      {
        int dataSize = 0;
        for (int i = 0; i < labels_.size(); i++) {
          dataSize += com.google.b.g_2
            .a(labels_.get(i));
        }
        size += dataSize;
        size += 1 * getLabelsList().size();
      }
      for (int i = 0; i < items_.size(); i++) {
        size += com.google.b.g_2
          .b(7, items_.get(i));
      }
      if (mode_ != 0) {
        size += com.google.b.g_2
          .d(8, mode_);
      }
      // Stored so the next call returns at the -1 check above.
      this.c_4 = size;
      return size;
    }

    @Override
    public void a(com.google.b.g_2 output) throws IOException {
      // Writes fields 1 to 8 in number order, with repeated fields giving one entry per element.
      // style and link are written whenever non-null, even if they hold only defaults.
      for (int i = 0; i < sections_.size(); i++) {
        output.a(1, sections_.get(i));
      }
      if (scale_ != 0F) {
        output.a(2, scale_);
      }
      if (style_ != null) {
        output.a(3, getStyle());
      }
      if (link_ != null) {
        output.a(4, getLink());
      }
      for (int i = 0; i < tags_.size(); i++) {
        output.a(5, tags_.get(i));
      }
      for (int i = 0; i < labels_.size(); i++) {
        output.a(6, labels_.get(i));
      }
      for (int i = 0; i < items_.size(); i++) {
        output.a(7, items_.get(i));
      }
      if (mode_ != 0) {
        output.a(8, mode_);
      }
    }

    /**
     * Provides setters for scale, link and mode plus bulk adders for the four lists. Each forwards
     * to the private method of the Report in a_5 after calling b(), and none of them sets style.
     */
    public static final class ReportBuilder extends
        k_2.a_2<
            Report, ReportBuilder>
        implements ReportOrBuilder {
      // Construct using Report.newBuilder()
      private ReportBuilder() {
        super(DEFAULT_INSTANCE);
      }
      
      /**
       * @param value The scale to set.
       * @return This builder for chaining.
       */
      public ReportBuilder setScale(float value) {
        b();
        ((Report) a_5).setScale(value);
        return this;
      }
    
      /**
       * @return This builder for chaining.
       */
      public ReportBuilder setLink(Link value) {
        // A null link is not checked here; Report.setLink throws NullPointerException for it.
        b();
        ((Report) a_5).setLink(value);
        return this;
      }
    
      /**
       * @return This builder for chaining.
       */
      public ReportBuilder addAllSections(
          Iterable<? extends Section> values) {
        // Forwards to the private Report.addAllSections, which runs the list guard before adding.
        b();
        ((Report) a_5).addAllSections(values);
        return this;
      }
    
      /**
       * @return This builder for chaining.
       */
      public ReportBuilder addAllTags(
          Iterable<String> values) {
        b();
        ((Report) a_5).addAllTags(values);
        return this;
      }
    
      /**
       * @return This builder for chaining.
       */
      public ReportBuilder addAllLabels(
          Iterable<String> values) {
        b();
        ((Report) a_5).addAllLabels(values);
        return this;
      }
    
      /**
       * @return This builder for chaining.
       */
      public ReportBuilder addAllItems(
          Iterable<? extends Item> values) {
        b();
        ((Report) a_5).addAllItems(values);
        return this;
      }
    
      /**
       * @param value The mode to set.
       * @return This builder for chaining.
       */
      public ReportBuilder setMode(int value) {
        b();
        ((Report) a_5).setMode(value);
        return this;
      }

      /**
       * Unlike Report.getSectionsList, the result is wrapped in Collections.unmodifiableList, so
       * add or remove calls on it throw UnsupportedOperationException.
       */
      public java.util.List<Section> getSectionsList() {
        return java.util.Collections.unmodifiableList(
            ((Report) a_5).getSectionsList());
      }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object a(
        i_2 method,
        Object arg0,
        Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Report();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Each of the four lists gets a b() call here, while scale, mode, style and link are
          // left as they are.
          sections_.b();
          tags_.b();
          labels_.b();
          items_.b();
          return null;
        }
        case NEW_BUILDER: {
          return new ReportBuilder();
        }
        // Lists and the Style and Link fields use the two-argument visitor form with no presence
        // flags, while scale and mode pass non-zero presence like other scalars.
        case VISIT: {
          j_2 visitor = (j_2) arg0;
          Report other = (Report) arg1;
          sections_ = visitor.a(
              sections_, other.sections_);
          scale_ = visitor.a(scale_ != 0F,
              scale_, other.scale_ != 0F, other.scale_);
          style_ = visitor.a(
              style_, other.style_);
          link_ = visitor.a(
              link_, other.link_);
          tags_ = visitor.a(
              tags_, other.tags_);
          labels_ = visitor.a(
              labels_, other.labels_);
          items_ = visitor.a(
              items_, other.items_);
          mode_ = visitor.a(mode_ != 0,
              mode_, other.mode_ != 0, other.mode_);
          if (visitor == k_2.h_2.a) {
            flags |= other.flags;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.b.f_2 input = (com.google.b.f_2) arg0;
          com.google.b.i_2 registry = (com.google.b.i_2) arg1;
          boolean done = false;
          while (!done) {
            try {
              int tag = input.a();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Each tag-10 entry is parsed as a complete Section with Section.parser() and the
                // same registry, then appended after the list guard.
                case 10: {
                  if (!sections_.a()) {
                    sections_ = k_2.a(
                        sections_);
                  }
                  sections_.add(
                      input.a(Section.parser(), registry));
                  break;
                }
                // 21 = 2×8+5, a fixed-width float read with input.d().
                case 21: {

                  scale_ = input.d();
                  break;
                }
                // With no earlier Style, the parsed one is stored directly. If one was already
                // present, a builder is taken from it with x(), the newly parsed Style is passed
                // to its b method, and the result of d() replaces style_, rather than the parsed
                // Style being stored as-is.
                case 26: {
                  Style.StyleBuilder subBuilder = null;
                  if (style_ != null) {
                    subBuilder = style_.x();
                  }
                  style_ = input.a(Style.parser(), registry);
                  if (subBuilder != null) {
                    subBuilder.b(style_);
                    style_ = (Style) subBuilder.d();
                  }

                  break;
                }
                // Tag 34 follows the same pattern for link_, using Link.parser() and a LinkBuilder
                // taken from any existing link.
                case 34: {
                  Link.LinkBuilder subBuilder = null;
                  if (link_ != null) {
                    subBuilder = link_.x();
                  }
                  link_ = input.a(Link.parser(), registry);
                  if (subBuilder != null) {
                    subBuilder.b(link_);
                    link_ = (Link) subBuilder.d();
                  }

                  break;
                }
                case 42: {
                  String s = input.g();
                  if (!tags_.a()) {
                    tags_ = k_2.a(
                        tags_);
                  }
                  tags_.add(s);
                  break;
                }
                case 50: {
                  String s = input.g();
                  if (!labels_.a()) {
                    labels_ = k_2.a(
                        labels_);
                  }
                  labels_.add(s);
                  break;
                }
                // 58 = 7×8+2: each entry is parsed as one Item and appended.
                case 58: {
                  if (!items_.a()) {
                    items_ = k_2.a(
                        items_);
                  }
                  items_.add(
                      input.a(Item.parser(), registry));
                  break;
                }
                // 64 = 8×8+0, the varint mode, overwritten by any later occurrence.
                case 64: {

                  mode_ = input.e();
                  break;
                }
                // Unlisted tags go to input.b(tag), and the loop ends only if that returns false.
                default: {
                  if (!input.b(tag)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (m_2 e) {
              throw new RuntimeException(e.a(this));
            } catch (IOException e) {
              throw new RuntimeException(new m_2(
                  e.getMessage()).a(this));
            }
          }
        }
        // Also reached by fall-through once the parse loop above finishes.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked creation of the shared parser, locking on Report.class.
          if (PARSER == null) {    synchronized (Report.class) {
              if (PARSER == null) {
                PARSER = new k_2.b_2<>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final Report DEFAULT_INSTANCE;
    static {
      // Built in the static initializer, so newBuilder and getDefaultInstance never see it as
      // null.
      Report defaultInstance = new Report();
      DEFAULT_INSTANCE = defaultInstance;
      // the shared default instance is frozen
      defaultInstance.v();
    }


    /**
     * Null until the first GET_PARSER request, and volatile for the unsynchronized check there.
     */
    private static volatile t<Report> PARSER;

  /**
   * Three-string type stored in Report's link_ as field 4, holding href (1), label (2) and target
   * (3). Its builder declares no setters.
   */
  public static final class Link extends
      k_2<Link, Link.LinkBuilder> implements LinkOrBuilder {
    /**
     * All three strings start empty so the isEmpty() checks in sizing, writing and VISIT never
     * meet null.
     */
    private Link() {
      href_ = "";
      label_ = "";
      target_ = "";
    }
    private String href_;
    /**
     * @return The href.
     */
    public String getHref() {
      return href_;
    }
    private String label_;
    /**
     * @return The label.
     */
    public String getLabel() {
      return label_;
    }
    private String target_;
    /**
     * @return The target.
     */
    public String getTarget() {
      return target_;
    }

    /**
     * Report.getLink returns this instance when link_ is null.
     */
    public static Link getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Report's MERGE_FROM_STREAM uses this for tag 34.
     */
    public static t<Link> parser() {
      return DEFAULT_INSTANCE.s();
    }
   
    @Override
    public int d() {
      // Cached in c_4 like the other types. A Link with three empty strings sizes to 0, but Report
      // still writes its field 4 entry when link_ is non-null.
      int size = this.c_4;
      if (size != -1) return size;

      size = 0;
      if (!href_.isEmpty()) {
        size += com.google.b.g_2
          .b(1, getHref());
      }
      if (!label_.isEmpty()) {
        size += com.google.b.g_2
          .b(2, getLabel());
      }
      if (!target_.isEmpty()) {
        size += com.google.b.g_2
          .b(3, getTarget());
      }
      this.c_4 = size;
      return size;
    }

    @Override
    public void a(com.google.b.g_2 output) throws IOException {
      // Writes the three strings in field order, each only when non-empty.
      if (!href_.isEmpty()) {
        output.a(1, getHref());
      }
      if (!label_.isEmpty()) {
        output.a(2, getLabel());
      }
      if (!target_.isEmpty()) {
        output.a(3, getTarget());
      }
    }

    /**
     * Has only the private constructor. Report's parser still obtains one through x() on an
     * existing link and calls b and d on it.
     */
    public static final class LinkBuilder extends
        k_2.a_2<
            Link, LinkBuilder>
        implements LinkOrBuilder {
      private LinkBuilder() {
        super(DEFAULT_INSTANCE);
      }

    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object a(
        i_2 method,
        Object arg0,
        Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Link();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        // Link has no list fields, so this case returns null without doing any work.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new LinkBuilder();
        }
        case VISIT: {
          j_2 visitor = (j_2) arg0;
          Link other = (Link) arg1;
          // Each string passes its non-empty presence for both sides plus both values to the
          // visitor, which supplies the new value.
          href_ = visitor.a(
              !href_.isEmpty(), href_,
              !other.href_.isEmpty(), other.href_);
          label_ = visitor.a(
              !label_.isEmpty(), label_,
              !other.label_.isEmpty(), other.label_);
          target_ = visitor.a(
              !target_.isEmpty(), target_,
              !other.target_.isEmpty(), other.target_);
          if (visitor == k_2.h_2.a) {
            // no presence bits to merge
          }
          return this;
        }
        // Tags 10, 18 and 26 are fields 1 to 3 with wire type 2, and a repeated tag overwrites the
        // earlier string.
        case MERGE_FROM_STREAM: {
          com.google.b.f_2 input = (com.google.b.f_2) arg0;
          com.google.b.i_2 registry = (com.google.b.i_2) arg1;
          boolean done = false;
          while (!done) {
            try {
              int tag = input.a();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                case 10: {
                  String s = input.g();

                  href_ = s;
                  break;
                }
                case 18: {
                  String s = input.g();

                  label_ = s;
                  break;
                }
                case 26: {
                  String s = input.g();

                  target_ = s;
                  break;
                }
                // Any other tag goes to input.b(tag), and only a false result stops the loop.
                default: {
                  if (!input.b(tag)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (m_2 e) {
              throw new RuntimeException(e.a(this));
            } catch (IOException e) {
              throw new RuntimeException(new m_2(
                  e.getMessage()).a(this));
            }
          }
        }
        // Also reached by fall-through from the finished MERGE_FROM_STREAM loop.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked creation of the shared parser, locking on Link.class.
          if (PARSER == null) {    synchronized (Link.class) {
              if (PARSER == null) {
                PARSER = new k_2.b_2<>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final Link DEFAULT_INSTANCE;
    static {
      // Built before any getDefaultInstance or parser() call can read DEFAULT_INSTANCE.
      Link defaultInstance = new Link();
      DEFAULT_INSTANCE = defaultInstance;
      // the shared default instance is frozen
      defaultInstance.v();
    }

    private static volatile t<Link> PARSER;
  }

  /**
   * Implemented by Link and LinkBuilder, and declares nothing beyond r.
   */
  public interface LinkOrBuilder extends r {
  }

  /**
   * Formatting type stored in Report's style_ as field 3. Its nine fields are three booleans, one
   * float and five strings, and its builder declares no setters.
   */
  public static final class Style extends
      k_2<Style, Style.StyleBuilder> implements StyleOrBuilder {
    /**
     * Only the five strings need initial values here; the booleans and the float already start at
     * false and 0F, which is their unset state.
     */
    private Style() {
      fontName_ = "";
      color_ = "";
      align_ = "";
      caption_ = "";
      prefix_ = "";
    }
    /**
     * Has no getter: it is read from tag 8 and written only when true.
     */
    private boolean bold_;
    private String fontName_;
    /**
     * @return The fontName.
     */
    public String getFontName() {
      return fontName_;
    }
    private String color_;
    /**
     * @return The color.
     */
    public String getColor() {
      return color_;
    }
    private String align_;
    /**
     * @return The align.
     */
    public String getAlign() {
      return align_;
    }
    /**
     * Field 5 is written only when non-zero, so a size of 0F or -0.0F is omitted.
     */
    private float size_;
    private String caption_;
    /**
     * @return The caption.
     */
    public String getCaption() {
      return caption_;
    }
    private boolean italic_;
    private String prefix_;
    /**
     * @return The prefix.
     */
    public String getPrefix() {
      return prefix_;
    }
    /**
     * Field 9: like bold and italic, it is written only when true.
     */
    private boolean hidden_;

    /**
     * Report.getStyle returns this instance when style_ is null.
     */
    public static Style getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Report's MERGE_FROM_STREAM uses this for tag 26.
     */
    public static t<Style> parser() {
      return DEFAULT_INSTANCE.s();
    }
   
    @Override
    public int d() {
      // Cached in c_4 like the other types. An all-default Style sizes to 0, but Report still
      // writes its field 3 entry when style_ is non-null.
      int size = this.c_4;
      if (size != -1) return size;

      size = 0;
      if (bold_ != false) {
        size += com.google.b.g_2
          .b(1, bold_);
      }
      if (!fontName_.isEmpty()) {
        size += com.google.b.g_2
          .b(2, getFontName());
      }
      if (!color_.isEmpty()) {
        size += com.google.b.g_2
          .b(3, getColor());
      }
      if (!align_.isEmpty()) {
        size += com.google.b.g_2
          .b(4, getAlign());
      }
      if (size_ != 0F) {
        size += com.google.b.g_2
          .b(5, size_);
      }
      if (!caption_.isEmpty()) {
        size += com.google.b.g_2
          .b(6, getCaption());
      }
      if (italic_ != false) {
        size += com.google.b.g_2
          .b(7, italic_);
      }
      if (!prefix_.isEmpty()) {
        size += com.google.b.g_2
          .b(8, getPrefix());
      }
      if (hidden_ != false) {
        size += com.google.b.g_2
          .b(9, hidden_);
      }
      this.c_4 = size;
      return size;
    }

    @Override
    public void a(com.google.b.g_2 output) throws IOException {
      // Writes fields 1 to 9 in order, under the same tests d() uses.
      if (bold_ != false) {
        output.a(1, bold_);
      }
      if (!fontName_.isEmpty()) {
        output.a(2, getFontName());
      }
      if (!color_.isEmpty()) {
        output.a(3, getColor());
      }
      if (!align_.isEmpty()) {
        output.a(4, getAlign());
      }
      if (size_ != 0F) {
        output.a(5, size_);
      }
      if (!caption_.isEmpty()) {
        output.a(6, getCaption());
      }
      if (italic_ != false) {
        output.a(7, italic_);
      }
      if (!prefix_.isEmpty()) {
        output.a(8, getPrefix());
      }
      if (hidden_ != false) {
        output.a(9, hidden_);
      }
    }

    /**
     * Has only the private constructor. Report's parser still obtains one through x() on an
     * existing style and calls b and d on it.
     */
    public static final class StyleBuilder extends
        k_2.a_2<
            Style, StyleBuilder>
        implements StyleOrBuilder {
      private StyleBuilder() {
        super(DEFAULT_INSTANCE);
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object a(
        i_2 method,
        Object arg0,
        Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Style();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        // Style has no list fields, so this case does nothing and returns null.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new StyleBuilder();
        }
        case VISIT: {
          j_2 visitor = (j_2) arg0;
          Style other = (Style) arg1;
          // Booleans use != false and the float uses != 0F as presence, and strings use non-empty,
          // matching how d() decides what to write.
          bold_ = visitor.a(bold_ != false,
              bold_, other.bold_ != false, other.bold_);
          fontName_ = visitor.a(
              !fontName_.isEmpty(), fontName_,
              !other.fontName_.isEmpty(), other.fontName_);
          color_ = visitor.a(
              !color_.isEmpty(), color_,
              !other.color_.isEmpty(), other.color_);
          align_ = visitor.a(
              !align_.isEmpty(), align_,
              !other.align_.isEmpty(), other.align_);
          size_ = visitor.a(size_ != 0F,
              size_, other.size_ != 0F, other.size_);
          caption_ = visitor.a(
              !caption_.isEmpty(), caption_,
              !other.caption_.isEmpty(), other.caption_);
          italic_ = visitor.a(italic_ != false,
              italic_, other.italic_ != false, other.italic_);
          prefix_ = visitor.a(
              !prefix_.isEmpty(), prefix_,
              !other.prefix_.isEmpty(), other.prefix_);
          hidden_ = visitor.a(hidden_ != false,
              hidden_, other.hidden_ != false, other.hidden_);
          if (visitor == k_2.h_2.a) {
            // no presence bits to merge
          }
          return this;
        }
        // Booleans bold (8 = 1×8+0), italic (56 = 7×8+0) and hidden (72 = 9×8+0) are read with
        // input.f(). The single float, size, arrives under 45 = 5×8+5 and is read with input.d().
        case MERGE_FROM_STREAM: {
          com.google.b.f_2 input = (com.google.b.f_2) arg0;
          com.google.b.i_2 registry = (com.google.b.i_2) arg1;
          boolean done = false;
          while (!done) {
            try {
              int tag = input.a();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                case 8: {

                  bold_ = input.f();
                  break;
                }
                case 18: {
                  String s = input.g();

                  fontName_ = s;
                  break;
                }
                case 26: {
                  String s = input.g();

                  color_ = s;
                  break;
                }
                case 34: {
                  String s = input.g();

                  align_ = s;
                  break;
                }
                case 45: {

                  size_ = input.d();
                  break;
                }
                case 50: {
                  String s = input.g();

                  caption_ = s;
                  break;
                }
                case 56: {

                  italic_ = input.f();
                  break;
                }
                case 66: {
                  String s = input.g();

                  prefix_ = s;
                  break;
                }
                case 72: {
                  hidden_ = input.f();
                  break;
                }
                // Unlisted tags go to input.b(tag), and parsing stops only if that returns false.
                default: {
                  if (!input.b(tag)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (m_2 e) {
              throw new RuntimeException(e.a(this));
            } catch (IOException e) {
              throw new RuntimeException(new m_2(
                  e.getMessage()).a(this));
            }
          }
        }
        // Also reached by fall-through once the parse loop above ends.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked creation of the shared parser, locking on Style.class.
          if (PARSER == null) {    synchronized (Style.class) {
              if (PARSER == null) {
                PARSER = new k_2.b_2<>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final Style DEFAULT_INSTANCE;
    static {
      // Created in the static initializer, before getDefaultInstance or parser() can be called.
      Style defaultInstance = new Style();
      DEFAULT_INSTANCE = defaultInstance;
      // the shared default instance is frozen
      defaultInstance.v();
    }

    private static volatile t<Style> PARSER;
  }


  /**
   * Implemented by Style and StyleBuilder, and declares nothing beyond r.
   */
  public interface StyleOrBuilder extends r {
  }
  }

  /**
   * Declared directly inside Layout but implemented by Report and ReportBuilder, and declares
   * nothing beyond r.
   */
  public interface ReportOrBuilder extends r {

  }
}
