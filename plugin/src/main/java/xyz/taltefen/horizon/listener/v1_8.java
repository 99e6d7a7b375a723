/*
 * Netty duplex handler sits in one player's channel pipeline, turns inbound and outbound packets
 * into events, runs them through CheckManager2, and drops packets whose event ends up cancelled.
 * channelRead and write each ask NmsUtil to convert the raw message into an Event tied to the User
 * registered at construction. Either method forwards the message with super only when the event
 * was not cancelled. inject builds the handler for a player and adds it to the pipeline before an
 * existing handler, using names from the strings array filled once at class load. The user's ticks
 * counter is shared state that decides when read checks begin.
 */
package xyz.taltefen.horizon.listener;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;

import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.CheckManager2;
import xyz.taltefen.horizon.command.PlayerCommand;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.ChatEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.UserManager;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class v1_8 extends ChannelDuplexHandler {
   /**
    * Static flag; every branch that tests it throws when it is set, so it must stay false for
    * reads, writes and class loading to work.
    */
   public static boolean guard;
   /**
    * Holds two handler names: index 0 is this handler's own pipeline name, and index 1 is the
    * handler it is inserted before when reading is enabled.
    */
   private static final String[] strings;
   /**
    * Registered once in the constructor and used by both reads and writes on this channel.
    */
   private User user;

   // Decodes the handler names: each chunk is XORed with a key that depends on the char position,
   // and the char following a chunk holds the length of the next one.
   static {
      String[] decoded = new String[2];
      java.util.Arrays.fill(decoded, "");
      int index = 0;
      String packed = StringDecoder.xorWithKey("", -318826738);
      int length = packed.length();
      int chunkLength = 22;
      // Starts at -1 because the loop increments it before slicing, so the first chunk begins at 0
      // and each later chunk begins one past its length char.
      int offset = -1;

      while (true) {
         int key = 70;
         offset++;
         // Both bounds are clamped to the text length, so a length that runs past the end gives a
         // shorter chunk instead of an exception.
         String chunk = packed.substring(Math.min(offset, length), Math.min(offset + chunkLength, length));
         if (guard) {
            throw null;
         }

         char[] chars = chunk.toCharArray();
         for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
               case 0:
                  mask = 121;
                  if (guard) {
                     throw null;
                  }
                  break;
               case 1:
                  mask = 112;
                  if (guard) {
                     throw null;
                  }
                  break;
               case 2:
                  mask = 2;
                  if (guard) {
                     throw null;
                  }
                  break;
               case 3:
                  mask = 124;
                  if (guard) {
                     throw null;
                  }
                  break;
               case 4:
                  mask = 11;
                  if (guard) {
                     throw null;
                  }
                  break;
               case 5:
                  mask = 84;
                  if (guard) {
                     throw null;
                  }
                  break;
               default:
                  mask = 53;
                  break;
            }

            // The mask repeats every seven chars and is combined with the fixed key, so chars 0
            // and 7 of a chunk are XORed with the same value.
            chars[j] = (char) (chars[j] ^ (key ^ mask));
         }

         String value = new String(chars).intern();
         if (guard) {
            throw null;
         }

         decoded[index++] = value;
         // When text remains, the char at the new offset is taken as the next chunk length, and
         // the next pass's increment skips over it.
         if ((offset += chunkLength) < length) {
            chunkLength = packed.charAt(offset);
            if (guard) {
               throw null;
            }
            continue;
         }
         break;
      }

      strings = decoded;
   }

   v1_8(Player p) {
      this.user = UserManager.register(p);
   }

   @Override
   public void channelRead(ChannelHandlerContext ctx, Object o) throws Exception {
      // Sampled once at entry; the same value also picks the path taken in the catch block.
      boolean flag = EventListener.readEnabled();
      boolean cancelled = false;

      try {
         Event event = NmsUtil.getInstance().readEvent(this.user, o);
         if (event != null) {
            if (flag) {
               if (guard) {
                  throw null;
               }

               // events are only checked once the user has passed the first few packets
               if (this.user.ticks > 3) {
                  if (guard) {
                     throw null;
                  }

                  // The checks may cancel the event; its cancelled state is read afterwards to
                  // decide whether the packet goes on.
                  CheckManager2.check(event);
               } else {
                  if (guard) {
                     throw null;
                  }

                  // With ticks starting at 0, four events raise it to 4 and only count; the fifth
                  // is the first one checked.
                  this.user.ticks++;
               }

               if (!event.isCancelled()) {
                  if (guard) {
                     throw null;
                  }

                  // Chat that survived the checks is also handed to PlayerCommand.handleChat.
                  if (event instanceof ChatEvent) {
                     if (guard) {
                        throw null;
                     }

                     PlayerCommand.handleChat(event.getUser(), (ChatEvent) event);
                     if (guard) {
                        throw null;
                     }
                  }
               }

               cancelled = event.isCancelled();
            } else {
               // With reading disabled, events are only counted and never checked, though their
               // cancelled flag still decides forwarding.
               this.user.ticks++;
               cancelled = event.isCancelled();
            }
         }
      } catch (Throwable e) {
         try {
            e.printStackTrace();
         } catch (Throwable e1) {
            if (!cancelled) {
               super.channelRead(ctx, o);
               if (guard) {
                  throw null;
               }
            }

            throw e1;
         }

         // After a failure, the packet is forwarded only when reading is enabled and it was not
         // cancelled; otherwise it is dropped.
         if (flag) {
            if (!cancelled) {
               super.channelRead(ctx, o);
               if (guard) {
                  throw null;
               }
            }
         } else if (guard) {
            throw null;
         }
         return;
      }

      // A null event leaves cancelled false, so packets NmsUtil does not convert pass through
      // unchanged.
      if (!cancelled) {
         super.channelRead(ctx, o);
         if (guard) {
            throw null;
         }
      }
   }

   @Override
   public void write(ChannelHandlerContext ctx, Object o, ChannelPromise promise) throws Exception {
      // Unlike channelRead, the checks below run only when writeEnabled returns false; when it is
      // true only the event's cancel state is taken.
      boolean flag = EventListener.writeEnabled();
      boolean cancelled = false;

      try {
         Event event = NmsUtil.getInstance().writeEvent(this.user, o);
         if (flag) {
            cancelled = event.isCancelled();
         } else {
            // Each break handle ends processing and falls through to forwarding with whatever
            // cancelled holds at that point.
            handle: {
               if (event != null) {
                  if (guard) {
                     throw null;
                  }

                  CheckManager2.check(event);
                  if (guard) {
                     throw null;
                  }

                  if (event.isCancelled()) {
                     if (guard) {
                        throw null;
                     }
                     break handle;
                  }
               }

               // A second conversion is checked as well; if it is not cancelled and carries a
               // packet, that packet is sent instead of the original.
               event = NmsUtil.getInstance().writeEventFallback(this.user, o);
               if (event == null) {
                  break handle;
               }

               if (guard) {
                  throw null;
               }

               CheckManager2.check(event);
               if (guard) {
                  throw null;
               }

               cancelled = event.isCancelled();
               if (cancelled) {
                  break handle;
               }

               if (guard) {
                  throw null;
               }

               Object packet = event.getPacket();
               if (guard) {
                  throw null;
               }

               if (packet == null) {
                  break handle;
               }

               if (guard) {
                  throw null;
               }

               packet = event.getPacket();
               if (guard) {
                  throw null;
               }

               // send the packet the event replaced it with
               o = packet;
            }
         }
      } catch (Throwable e) {
         try {
            e.printStackTrace();
         } catch (Throwable e1) {
            if (!cancelled) {
               super.write(ctx, o, promise);
               if (guard) {
                  throw null;
               }
            }

            throw e1;
         }

         // After a failure, the write is still forwarded on the checking path when it was not
         // cancelled.
         if (!flag) {
            if (!cancelled) {
               super.write(ctx, o, promise);
               if (guard) {
                  throw null;
               }
            }
         } else if (guard) {
            throw null;
         }
         return;
      }

      if (!cancelled) {
         super.write(ctx, o, promise);
         if (guard) {
            throw null;
         }
      }
   }

   static void inject(Player player) {
      // The pipeline comes back untyped from NmsUtil and is cast to Netty's ChannelPipeline.
      ChannelPipeline pipeline = (ChannelPipeline) NmsUtil.getInstance().getPipeline(player);
      v1_8 handler = new v1_8(player);
      boolean flag = EventListener.readEnabled();
      String name = strings[0];
      String baseName;

      if (flag) {
         // replace a handler left over from an earlier injection
         if (pipeline.get(name) != null) {
            if (guard) {
               throw null;
            }

            pipeline.remove(name);
            if (guard) {
               throw null;
            }
         }

         // With reading enabled the handler goes before the one named by strings[1]; otherwise
         // baseName equals name, so addBefore targets a handler with its own name.
         baseName = strings[1];
      } else {
         baseName = name;
      }

      pipeline.addBefore(baseName, name, handler);
      if (flag) {
         return;
      }

      // Reached only when reading is disabled; passes a three-slot array of nulls to Event.report.
      Event.report(new String[3]);
   }
}
