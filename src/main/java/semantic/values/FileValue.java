/*
 * Wraps a RandomAccessFile as a script value whose operations are reached by attribute. DotOp
 * hands back a fresh MethodValue for byLine, rewind, seek, tell or close. Each of these is bound
 * to this object through its scope field and casts it back when called. If opening failed in the
 * constructor, every attribute yields a FileError instead. I/O failures inside a call also come
 * back as a FileError value rather than an exception, and a wrong argument count or type gives
 * null.
 */
package semantic.values;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.List;

import utils.DSLException;
import utils.Lexer;

/**
 * Script-level handle on a file opened through RandomAccessFile. Reads, seeks and tell all share
 * one file pointer, and so do the copies made by assignment; close releases the handle.
 */
public class FileValue extends Value {

    /**
     * Error value carrying the name and mode of the file that failed. As an inner class, each
     * instance also keeps a reference to the FileValue that built it. It cannot be assigned into,
     * and onClone returns this, so copies share one error object.
     */
    public class FileError extends Value {

        public String name;
        public String mode;

        public FileError(String name, String mode) {
            this.name = name;
            this.mode = mode;
        }
        @Override
        public boolean AffectOp(Value other) {
            return false;
        }

        @Override
        public Value AffectOpRight() {
            return clone();
        }

        @Override
        public Value onClone() {
            return this;
        }

        @Override
        public String toString() {
            return String.format("File Error : %s:%s", name, mode);
        }

        @Override
        public String typeString() {
            return "FileError";
        }
    }
    private String _filename;
    private String _mode;
    private RandomAccessFile _file;
    /**
     * Define a file
     */
    public FileValue(String filename, String mode) {
        _filename = filename;
        _mode = mode;
        // RandomAccessFile accepts only its own mode strings such as "r" or "rw". A missing file,
        // or one that cannot be opened in that mode, raises FileNotFoundException and leaves _file
        // null, which DotOp reports later.
        try {
            _file = new RandomAccessFile(new File(filename), mode);
        } catch (FileNotFoundException exp) {
            _file = null;
        }
    }
    @Override
    public boolean AffectOp(Value other) {
        return false;
    }

    @Override
    public Value AffectOpRight() {
        return clone();
    }
    
    /**
     * Unknown attributes return null. The null-handle check comes first, so even close on a file
     * that never opened gives a FileError.
     */
    @Override
    public Value DotOp(String attr) {
        if (_file == null) return new FileError(_filename, _mode);
        if ("byLine".equals(attr)) return ByLine();
        if ("rewind".equals(attr)) return Rewind();
        if ("seek".equals(attr)) return Seek();
        if ("tell".equals(attr)) return Tell();
        if ("close".equals(attr)) return Close();
        return null;
    }
    private Value ByLine() {
        return new MethodValue(this, "[string]") {

            @Override
            public Value CallOp(Lexer.Word loc, Value[] csts) throws DSLException {
                FileValue file = (FileValue) _scope;
                try {
                    List<String> lines = new LinkedList<>();
                    // Reads from the current pointer to end of file, so a second byLine call
                    // returns an empty list unless rewind or seek moved the pointer back. readLine
                    // drops line terminators and maps each byte to one char without charset
                    // decoding; e.g. the bytes "a\nb\n" read from pointer 0 give ["a","b"] and
                    // leave the pointer at 4.
                    while (true) {
                        String line = file._file.readLine();
                        if(line == null) break;
                        lines.add(line);
                    }
                    // Builds an array-of-string prototype and lets its binder turn the Java String
                    // array into a script array.
                    Value type = new ArrayValue(new StringValue(null), null);
                    return type.getBinder().from(type, lines.toArray(new String[0]));
                } catch (IOException exp) {
                    return new FileError(file._filename, file._mode);
                }
            }
            
        };
    }

    private Value Rewind() {
        return new MethodValue(this, "void") {

            @Override
            public Value CallOp(Lexer.Word loc, Value[] csts) throws DSLException {
                // Any argument at all makes the call unsupported and returns null.
                if(csts.length != 0) return null;
                FileValue file = (FileValue) _scope;
                try {
                    file._file.seek(0);
                    return new VoidValue();
                } catch (IOException exp) {
                    return new FileError(file._filename, file._mode);
                }
            }
            
            
        };
    }

    private Value Seek() {
        return new MethodValue(this, "void") {
            @Override
            public Value CallOp(Lexer.Word loc, Value[] csts) throws DSLException {
                FileValue file = (FileValue) _scope;
                try {
                    // Exactly one int or long offset is taken, and an int is widened. A negative
                    // offset makes RandomAccessFile throw IOException, giving a FileError, while
                    // an offset past the end is allowed and only moves the pointer.
                    if(csts.length == 1 && csts[0] instanceof IntValue) {
                        file._file.seek(((IntValue) csts[0]).intVal());
                        return new VoidValue();
                    } else if(csts.length == 1 && csts[0] instanceof LongValue) {
                        file._file.seek(((LongValue) csts[0]).longVal());
                        return new VoidValue();
                    }
                    return null;
                } catch (IOException exp) {
                    return new FileError(file._filename, file._mode);
                }
            }
        };
    }

    private Value Tell() {
        return new MethodValue(this, "int") {
            @Override
            public Value CallOp(Lexer.Word loc, Value[] csts) throws DSLException {
                FileValue file = (FileValue) _scope;
                try {
                    if(csts.length != 0) return null;
                    // The byte offset is returned as a LongValue because getFilePointer yields a
                    // long.
                    return new LongValue(file._file.getFilePointer());
                } catch (IOException exp) {
                    return new FileError(file._filename, file._mode);
                }
            }
        };
    }

    private Value Close() {
        return new MethodValue(this, "void") {
            @Override
            public Value CallOp(Lexer.Word loc, Value[] csts) throws DSLException {
                if(csts.length != 0) return null;
                FileValue file = (FileValue) _scope;
                try {
                    // The handle is closed but _file stays set, so later byLine, seek or tell
                    // calls reach the closed stream, and its IOException comes back as a
                    // FileError.
                    file._file.close();
                    return new VoidValue();
                } catch (IOException exp) {
                    return new FileError(file._filename, file._mode);
                }
            }
        };
    }

    @Override
    public Value onClone() {
        // Copies share this handle and its pointer, so no other file is opened.
        return this;
    }

    @Override
    public String toString() {
        // Prints as File:<name>:<mode>, e.g. File:data.txt:r.
        return "File:" + _filename + ":" + _mode;
    }

    @Override
    public String typeString() {
        return "file";
    }
    
}
