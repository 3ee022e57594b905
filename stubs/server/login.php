<?php
// Server stand-in: error false only when a user with that username and that password exists.
require 'db.php';
$query = $db->prepare('SELECT password FROM users WHERE username = ?');
$query->execute([$_POST['username'] ?? '']);
$hash = $query->fetchColumn();
answer(!($hash && password_verify($_POST['password'] ?? '', $hash)));
