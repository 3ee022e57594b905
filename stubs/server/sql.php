<?php
// Runs one SQL statement, given as its argument, on the server stand-in's database and prints its rows as JSON.
require 'db.php';
echo json_encode($db->query($argv[1])->fetchAll(PDO::FETCH_ASSOC)), "\n";
