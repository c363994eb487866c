// Stand-in for Mojang's Brigadier CommandDispatcher (stubs/, not the real library): holds the command tree and runs space-separated command lines against it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        return built;
    }

    /**
     * Walks the tree word by word from the root. Literal children win over argument children;
     * children whose requirement fails for {@code source} are skipped. Runs the command of the
     * last matched node and returns its result.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;

        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw error("Incorrect argument for command");
                }
                reader.skip();
            }
            int start = reader.getCursor();
            String word = reader.readUnquotedString();
            reader.setCursor(start);
            if (word.isEmpty()) {
                throw error("Incorrect argument for command");
            }

            CommandNode<S> next = null;
            // Takes the first usable literal equal to the word, else, below, the first usable
            // argument whose parse ends at a space or the end of input, and never goes back to try
            // a sibling when a later word fails, unlike Brigadier, which parses every candidate
            // branch and keeps the best result.
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode && child.canUse(source)
                        && ((LiteralCommandNode<S>) child).getLiteral().equals(word)) {
                    reader.setCursor(start + word.length());
                    next = child;
                    break;
                }
            }

            CommandSyntaxException argumentError = null;
            if (next == null) {
                for (CommandNode<S> child : node.getChildren()) {
                    if (!(child instanceof ArgumentCommandNode) || !child.canUse(source)) {
                        continue;
                    }
                    reader.setCursor(start);
                    try {
                        Object value = ((ArgumentCommandNode<S, ?>) child).getType().parse(reader);
                        if (!reader.canRead() || reader.peek() == ' ') {
                            arguments.put(child.getName(), value);
                            next = child;
                            break;
                        }
                        if (argumentError == null) {
                            argumentError = error("Incorrect argument for command");
                        }
                    } catch (CommandSyntaxException e) {
                        if (argumentError == null) {
                            argumentError = e;
                        }
                    }
                }
            }

            if (next == null) {
                reader.setCursor(start);
                if (argumentError != null) {
                    throw argumentError;
                }
                throw error(node == root ? "Unknown or incomplete command" : "Incorrect argument for command");
            }
            node = next;
        }

        if (node == root || node.getCommand() == null) {
            // Errors here carry only a message, without the input and cursor that Brigadier's
            // syntax exceptions hold for pointing at the failing spot.
            throw error("Unknown or incomplete command");
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    private static CommandSyntaxException error(String text) {
        return new CommandSyntaxException(new LiteralMessage(text));
    }
}
