/*
 * Converts wave lists to and from a text form with one line per wave: "number:Name*count
 * Name*count". encodeWaves writes those lines. decodeWaves parses them into new WaveDefine
 * objects, finding each enemy by name in EnemyDefine.getAllEnemies() and cloning it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.garrelio.avi.engine.map.data.EnemyDefine;
import mobi.garrelio.avi.engine.map.data.GroupEnemyDefine;
import mobi.garrelio.avi.engine.map.data.WaveDefine;

public final class WaveDefineCodec {
   public static String encodeWaves(List waves) {
      String result = "";

      WaveDefine wave;
      for(int waveIndex = 0; waveIndex < waves.size(); ++waveIndex) {
         // Two waves give "1:Goblin*5 Orc*3\n2:Bat*4\n"; each wave's number comes from its
         // position in the list.
         String line = result + (waveIndex + 1) + ":";
         wave = (WaveDefine)waves.get(waveIndex);

         for(int groupIndex = 0; groupIndex < wave.groupEnemy.size(); ++groupIndex) {
            GroupEnemyDefine group = (GroupEnemyDefine)wave.groupEnemy.get(groupIndex);
            line = line + group.enemy.name + "*" + group.enemyNum;
            if(groupIndex < wave.groupEnemy.size() - 1) {
               line = line + " ";
            }
         }

         result = line + "\n";
      }

      return result;
   }

   public static List decodeWaves(String source, int repeatCount) {
      ArrayList waves = new ArrayList();

      // The whole text is decoded repeatCount times and appended, so 2 yields every wave twice in
      // order, and 0 or less yields an empty list.
      for(int repeat = 1; repeat <= repeatCount; ++repeat) {
         String[] lines = source.split("\n");
         int lineIndex = 0;

         while(lineIndex < lines.length) {
            WaveDefine wave = new WaveDefine();
            wave.groupEnemy = new ArrayList();
            // Takes the text between the first and second colon; a line without any colon throws.
            String waveText = lines[lineIndex].split(":")[1];
            ArrayList entries = new ArrayList();
            // Names may only contain letters, spaces and hyphens. In "Goblin*5 Orc*3" the second
            // match is " Orc*3", which is why each match is trimmed.
            Matcher matcher = Pattern.compile("([a-zA-Z]|\\s|-)+\\*\\d+").matcher(waveText);

            while(matcher.find()) {
               entries.add(matcher.group().trim());
            }

            int showDelay = 0;
            int total = 0;
            Iterator entryIterator = entries.iterator();

            while(true) {
               while(entryIterator.hasNext()) {
                  String entry;
                  String enemyName = (entry = (String)entryIterator.next()).split("\\*")[0];
                  int enemyCount = Integer.parseInt(entry.split("\\*")[1]);
                  GroupEnemyDefine group = new GroupEnemyDefine();
                  Iterator enemyIterator = EnemyDefine.getAllEnemies().iterator();

                  while(enemyIterator.hasNext()) {
                     EnemyDefine enemy = (EnemyDefine)enemyIterator.next();
                     // If no enemy has this name, this loop leaves group.enemy unassigned.
                     if(enemy.name.equals(enemyName)) {
                        group.enemy = (EnemyDefine)enemy.clone();
                        break;
                     }
                  }

                  group.showDelay = showDelay;
                  group.showInterval = 1.0F;
                  group.enemyNum = enemyCount;
                  wave.groupEnemy.add(group);
                  // Groups start one after another: Goblin*5 followed by Orc*3 gives delays of 0
                  // and 5 and an enemyTotal of 8.
                  showDelay += enemyCount;
                  total += enemyCount;
               }

               wave.enemyTotal = total;
               waves.add(wave);
               ++lineIndex;
               break;
            }
         }
      }

      return waves;
   }
}
